/*
 * Carries an RpcReturnCode's numeric code and message, which the annotations map to positions 0
 * and 1 of a single-line response.
 */
package gov.va.med.ciss.service.vista;

import gov.va.med.ciss.service.vista.annotations.ComplexType;
import gov.va.med.ciss.service.vista.annotations.Position;
import gov.va.med.ciss.service.vista.annotations.SkipLines;

@ComplexType(singleLine = true)
@SkipLines
public class GenericReturnCode implements RpcReturnCode {
	@Position(index=0)
	private int code;
	
	@Position(index=1)
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
