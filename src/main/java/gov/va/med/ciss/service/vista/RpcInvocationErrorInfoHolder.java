package gov.va.med.ciss.service.vista;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * State is per thread. Recording is off by default, and put only stores values while recording is
 * enabled for the current thread.
 */
public class RpcInvocationErrorInfoHolder {
	public static final String RPC_OBJECT = "RPC_OBJECT";                                          // Object representing the RPC call
	public static final String RPC_NAME = "RPC_NAME";                                              // Name of the RPC call
	public static final String RPC_CONTEXT_NAME = "RPC_CONTEXT_NAME";                              // Name of the RPC call context
	public static final String RPC_PARAMETERS = "RPC_PARAMETERS";                                  // RPC call parameter list
	public static final String RPC_CONNECTION_TIMEOUT = "RPC_CONNECTION_TIMEOUT";                  // RPC connection timeout
	public static final String RPC_EXECUTION_TIMEOUT = "RPC_EXECUTION_TIMEOUT";                    // RPC execution timeout
	public static final String RPC_STACK_TRACE = "RPC_STACK_TRACE";                                // RPC stack trace
	public static final String MAILMAN_HOOK = "MAILMAN_HOOK";                                      // The hook that was established for the mailman RPC execution
	
	public static final String RPC_EXECUTION_STATUS = "RPC_EXECUTION_STATUS";                      // The execution status
	
	private static ThreadLocal<Map<String, Object>> errorInfo = new ThreadLocal<Map<String, Object>>();
	private static ThreadLocal<Boolean> logErrorInfo = new ThreadLocal<Boolean>();
	
	/**
	 * The first call on a thread stores FALSE so that later calls find a value.
	 */
	public static boolean isEnabled() {
		// Default implementation is "false"
		Boolean enabled = logErrorInfo.get();
		if(enabled == null) {
			enabled = Boolean.FALSE;
			logErrorInfo.set(enabled);
			
			enabled = logErrorInfo.get();
		}
		
		return enabled;
	}
	
	public static void setEnabled(boolean enabled) {
		logErrorInfo.set(enabled);

		if(!enabled) {
			// If being disabled, reset out any stale data
			reset();
		}
	}
	
	/**
	 * This creates the map on first access, so it never returns null.
	 */
	public static Map<String, Object> getInfo() {
		Map<String, Object> info = errorInfo.get();
		if(info == null) {
			info = new HashMap<String, Object>();
			errorInfo.set(info);
			info = errorInfo.get();
		}
		return info;
	}

	public static void put(String key, Object value) {
		if(isEnabled()) {
			Map<String, Object> info = getInfo();
			info.put(key, value);
		}
	}
	
	public static Object get(String key) {
		Map<String, Object> info = getInfo();
		return info.get(key);
	}
	
	/**
	 * This returns the live key view of the map, so a reset also empties any view held earlier.
	 */
	public static Set<String> keySet() {
		Map<String, Object> info = getInfo();
		return info.keySet();
	}
	
	public static void reset() {
		Map<String, Object> info = getInfo();
		info.clear();
	}
	
	/**
	 * The output is one key=value line per entry, in the map's iteration order, which is not
	 * guaranteed.
	 */
	public static String asString() {
		StringBuilder sb = new StringBuilder();
		Map<String, Object> info = getInfo();
		for(String key : info.keySet()) {
			sb.append(key).append("=").append(info.get(key)).append("\n");
		}
		return sb.toString();
	}
}
