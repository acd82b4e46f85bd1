/*
 * Checked exception for an RPC failure that keeps the RpcReturnCode passed in, so callers can read
 * its code and message through getInfo.
 */
package gov.va.med.ciss.service.vista;

public class RpcInvocationException extends Exception {
	private static final long serialVersionUID = 6898317588443383884L;

	private RpcReturnCode info;
	
	public RpcInvocationException(String msg, RpcReturnCode additionalInfo) {
		super(msg);
		
		info = additionalInfo;
	}
	
	public RpcInvocationException(String msg, Throwable t, RpcReturnCode additionalInfo) {
		super(msg, t);
		
		info = additionalInfo;
	}

	public RpcReturnCode getInfo() {
		return info;
	}
}
