package gov.va.med.ciss.model.rpc;

import gov.va.med.ciss.service.vista.ParsingSupport;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * A date and time as VistA sends it, for example 3121201.1430
 */
public class VistaDate {
	private final ZonedDateTime dateTime;

	/**
	 * Throws IllegalArgumentException when the string is no VistA date, including a month or day
	 * of 00.
	 */
	public VistaDate(String vistaDate) {
		try {
			// A month or day of 00 makes this return null instead of throwing, so null is checked
			// separately below.
			dateTime = ParsingSupport.parseVistaDate(vistaDate);
		}
		catch(ParseException | RuntimeException e) {
			throw new IllegalArgumentException("Not a VistA date: " + vistaDate, e);
		}
		if(dateTime == null) {
			throw new IllegalArgumentException("VistA date without month or day: " + vistaDate);
		}
	}

	/**
	 * The same date and time fields in the given zone
	 */
	public ZonedDateTime getNormalizedWithZoneRetainFields(ZoneId zone) {
		// Keeps the wall-clock fields and swaps only the zone, so 14:30 stays 14:30 and the
		// instant moves.
		return dateTime.withZoneSameLocal(zone);
	}
}
