/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package gov.va.med.ciss.service.vista;

public class RpcErrorException extends RuntimeException {

	private static final long serialVersionUID = -1285408082711920022L;

	public RpcErrorException(String message) {
        super(message);
    }
}
