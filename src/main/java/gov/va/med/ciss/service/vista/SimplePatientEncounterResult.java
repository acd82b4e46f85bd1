/*
 * Holds one encounter row that the service groups by provider and by patient. It orders rows so
 * each SortedSet lists them oldest first. Fields are set only by the constructor, and toString is
 * what the example prints for each encounter.
 */
package gov.va.med.ciss.service.vista;

import java.time.ZonedDateTime;

/**
 * A patient encounter with a provider; ordered by encounter date/time, then encounter IEN
 */
public class SimplePatientEncounterResult implements Comparable<SimplePatientEncounterResult> {
	private String encounterIEN;
	private String providerIEN;
	private String patientDfnOrEdipi;
	private ZonedDateTime encounterDateTime;
	private ZonedDateTime checkoutCompletedDateTime;

	public SimplePatientEncounterResult(String encounterIEN, String providerIEN, String patientDfnOrEdipi, ZonedDateTime encounterDateTime, ZonedDateTime checkoutCompletedDateTime) {
		this.encounterIEN = encounterIEN;
		this.providerIEN = providerIEN;
		this.patientDfnOrEdipi = patientDfnOrEdipi;
		this.encounterDateTime = encounterDateTime;
		this.checkoutCompletedDateTime = checkoutCompletedDateTime;
	}

	public String getEncounterIEN() {
		return encounterIEN;
	}

	public String getProviderIEN() {
		return providerIEN;
	}

	public String getPatientDfnOrEdipi() {
		return patientDfnOrEdipi;
	}

	public ZonedDateTime getEncounterDateTime() {
		return encounterDateTime;
	}

	public ZonedDateTime getCheckoutCompletedDateTime() {
		return checkoutCompletedDateTime;
	}

	@Override
	public int compareTo(SimplePatientEncounterResult o) {
		// ZonedDateTime compares the instant first. A null date or IEN throws
		// NullPointerException, and two results with the same date and IEN compare equal, so a
		// sorted set keeps only one of them.
		int c = encounterDateTime.compareTo(o.encounterDateTime);
		return c != 0 ? c : encounterIEN.compareTo(o.encounterIEN);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() +
				": encounterIEN=" + encounterIEN +
				", providerIEN=" + providerIEN +
				", patientDfnOrEdipi=" + patientDfnOrEdipi +
				", encounterDateTime=" + encounterDateTime +
				", checkoutCompletedDateTime=" + checkoutCompletedDateTime;
	}
}
