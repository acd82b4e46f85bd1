/*
 * Checks that ParsingSupport turns a VistA date into a ZonedDateTime and back into the same text,
 * with or without a time part, and that a 00 month or day yields null.
 */
package gov.va.med.ciss.service.vista;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

class ParsingSupportTest {
	@Test
	void readsAndWritesVistaDates() throws Exception {
		// 312 plus 1700 gives 2012, then month 12, day 01 and 14:30 after the dot.
		ZonedDateTime withTime = ParsingSupport.parseVistaDate("3121201.1430");
		assertEquals(LocalDateTime.of(2012, 12, 1, 14, 30), withTime.toLocalDateTime());
		assertEquals("3121201.1430", ParsingSupport.formatDateTime(withTime));

		ZonedDateTime dateOnly = ParsingSupport.parseVistaDate("3121201");
		assertEquals(LocalDateTime.of(2012, 12, 1, 0, 0), dateOnly.toLocalDateTime());
		assertEquals("3121201", ParsingSupport.formatDateTime(dateOnly));

		assertNull(ParsingSupport.parseVistaDate("3120001"));
		assertNull(ParsingSupport.parseVistaDate("3121200.1430"));
	}
}
