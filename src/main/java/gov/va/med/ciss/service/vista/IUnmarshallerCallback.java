package gov.va.med.ciss.service.vista;

/**
 * Implement this interface if you wish to be called-back multiple times during processing
 *
 */
public interface IUnmarshallerCallback {
	/**
	 * Will be called on the response text prior to processing (allow for string manipulation)
	 * @param response - The response
	 * @return - The response text to process
	 */
	public String preUnmarshalData(String response);
	
	/**
	 * Will be called on each line of input prior to processing (allow for string manipulation)
	 * @param lineNum - The line number being processed
	 * @param line - The line being processed
	 * @return - Return value will be used as new line for processing
	 */
	public String preUnmarshalLine(int lineNum, String line);
	
	/**
	 * Will be called on each line of input after it has been processed; allows for replacement of new value prior to
	 * storage in list
	 * @param lineNum - The line number being processed
	 * @param value - The value that will be stored in the list (use unknown to allow for most generic return type)
	 */
	public Object postUnmarshalLine(int lineNum, Object value);
	
	/**
	 * Will be called on each field of input prior to processing (allow for string manipulation)
	 * @param fieldPosition - The field position being processed
	 * @param field - The field text being processed
	 * @return - Return value will be used as new field for processing
	 */
	public String preUnmarshalField(int fieldPosition, String field);

	/**
	 * Will be called on each field of input after it has been processed (allow for changing return object)
	 * @param fieldPosition - The field position being processed
	 * @param value - The value that will be stored in object field (use unknown to allow for most generic return type)
	 */
	public Object postUnmarshalField(int fieldPosition, Object value);

	/**
	 * Each line is typically prepended with a pipe character (|); occasionally, data over a certain length will result
	 * in the data wrapping to the next line.  When this occurs, it will be prepended with a criteria identifier which
	 * is an integer value.  If this format is implemented, it is up to the callback implementation to know which of
	 * the integers it is interested in processing.  The value needs to be at the beginning of the string.  Any line
	 * that begins with a different value will not be processed.  No value would indicate this feature is not
	 * implemented.
	 */
	public String getContinuationValue();
	
	/**
	 * Each line is typically prepended with a pipe character (|); when a VistA error occurs, the string usually
	 * contains a UT^ or a -1 at the beginning of the line.  The value needs to be at the beginning of the string.
	 * Any line that begins with a different value will not be processed.  No value would indicate this
	 * feature is not implemented.
	 */
	public String getErrorValue();
}
