package gov.va.med.ciss.service.vista;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Support for VistA date parsing - VistA has a unique format for datetimes
 * and can also transmit dates where month == 0 or day == 0. 
 */
public class ParsingSupport {
    /**
     * VistA represents dates as the year minus 1700 followed by month and day.
     * So, for example, 12/01/2012 is represented as 3121201. Also:
     * 
     * - If time is empty, it is interpreted as 00:00 of the specified day.
     * - Time is padded to exactly six characters. Fractions of a second are
     *   not used.
     */
    public static final DateTimeFormatter VISTA_DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd.HHmmss").withZone(ZoneId.systemDefault());

	public static final DateTimeFormatter VISTA_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");

	public static final DateTimeFormatter VISTA_TIME_FORMAT = DateTimeFormatter.ofPattern("HHmmss");
	
	/**
	 * Takes a date shifted by 1700 years with an optional time after a dot; returns null when the
	 * month or day is 00. For example, 3121201.1430 becomes 20121201.143000, which is 12/01/2012
	 * at 14:30:00.
	 */
	public static ZonedDateTime parseVistaDate(String vistaDate) throws ParseException {
		String dateComponents[] = vistaDate.split("\\.");
		
		// A month or day of 00 can't be parsed into a date
		if("00".equals(dateComponents[0].substring(3,5)) || "00".equals(dateComponents[0].substring(5,7))) {
		    return null;
		}
		// Adding 17000000 turns the three-digit year offset into a four-digit year, so 312 becomes
		// 2012.
		long datePart = Long.parseLong(dateComponents[0]) + 17000000l;

		String timePart = (dateComponents.length > 1? dateComponents[1] : "");

		// A missing time pads to 000000, which is midnight. A time with more than six digits is
		// left unpadded and will then fail the pattern.
		return ZonedDateTime.parse(datePart + "." + rightPad(timePart, 6, '0'), VISTA_DATE_TIME_FORMAT);
	}
	
	/**
	 * Right pad a String with a specified character.
	 * 
	 * @param str  the String to pad out, may be null.
	 * @param size  the size to pad to.
	 * @param padChar  the character to pad with.
	 * @return right padded String or original String if no padding is necessary,
	 *         {@code null} if null String input.
	 */
	static String rightPad(String str, int size, char padChar) {

		if (str == null) {
			return null;
		}

		// Zero or negative means the string already fills the size, so the same instance is
		// returned.
		int pads = size - str.length();
		if (pads <= 0) {
			return str; // returns original String when possible
		}

		StringBuffer buf = new StringBuffer(str);

		for (int i = 0; i < pads; i++) {
			buf.append(padChar);
		}

		return buf.toString();
	}
	
	/**
	 * This is the inverse of the date part of parseVistaDate. For example, 2012-12-01 formats as
	 * 20121201, and subtracting 17000000 gives 3121201.
	 */
	public static String formatDate(ZonedDateTime date) {
		if(date == null) {
			return "";
		}
		
		long ymd = Long.parseLong(VISTA_DATE_FORMAT.format(date));
		return String.valueOf(ymd - 17000000l);
	}
	
	public static String formatDateTime(ZonedDateTime date) {
		if(date == null) {
			return "";
		}
		
		String _date = formatDate(date);
		String _time = VISTA_TIME_FORMAT.format(date);
		// Trailing zeros are trimmed from the time, so 143000 becomes 1430 and midnight gives an
		// empty time. In that case the dot is dropped as well.
		if(_time.endsWith("0")) {
			// Drop trailing pairs of zeros
			StringBuilder sb = new StringBuilder(_time);
			while(sb.toString().endsWith("00")) {
				sb.setLength(sb.length() - 2);
			}
			_time = sb.toString();
		}
		
		return _time.length() == 0? _date : _date + "." + _time;
	}
	
	public static String formatString(String str) {
		return str == null ? "" : str;
	}
}
