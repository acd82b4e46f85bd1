package gov.va.med.ciss.service.vista;

/**
 * An RPC that could not be run or did not answer
 */
public class RPCException extends Exception {
	/**
	 * Kept fixed so serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = 4180945164358823270L;

	public RPCException(String message) {
		super(message);
	}

	public RPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
