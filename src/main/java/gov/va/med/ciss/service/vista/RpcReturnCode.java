package gov.va.med.ciss.service.vista;

/**
 * Implement this interface to provide the return code for a single line response from
 * Vista.
 */
public interface RpcReturnCode {
	/**
	 * GenericReturnCode provides these values from a single-line response.
	 */
	public int getCode();
	
	public String getMessage();
}
