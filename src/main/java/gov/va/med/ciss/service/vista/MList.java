package gov.va.med.ciss.service.vista;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list implementation that also saves the starting index in an array of objects.
 * This is used by marshallers to keep track of the overall position of the objects
 * in a larger array of data to be marshalled.
 */
public class MList<E> extends ArrayList<E> {
	private static final long serialVersionUID = -5595649249047072497L;

	private int startIndex;
	
	/**
	 * The start index is the position of the first element of this list within the larger array
	 * being marshalled.
	 */
	public MList(int position, Collection<E> coll) {
		super(coll);
		this.startIndex = position;
	}
	
	public int getStartIndex() {
		return startIndex;
	}
}
