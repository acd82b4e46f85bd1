package gov.va.med.ciss.service.vista;

import java.util.List;

/**
 * Holds the arguments of an RPC invocation
 */
public class RpcInvocation<T> {
	/**
	 * There is no accessor, so the arguments can only be reached from within the class.
	 */
	private List<Object> arguments;
}
