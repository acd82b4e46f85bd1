/*
 * Holds one patient encounter parsed from an encounters RPC line, passing identifiers and dates to
 * the superclass and keeping stop code, type, parent link, location and visit attributes here.
 * Only the credit stop code changes after construction, copied in from a merged child credit-stop
 * encounter.
 */
package gov.va.med.ciss.service.vista;

import java.time.ZonedDateTime;

/**
 * Encapsulates a single patient encounter at a single division
 */
public class PatientEncounterResult extends SimplePatientEncounterResult {
	/** Patient has this provider primarily or secondarily*/
	public static final String PRIMARY_CODE = "P";
	
	String stopCode;
	String encounterType;
	String encounterParentIEN;
	String hospitalLocationType;
	String hospitalLocationNonCountClinic;
	String visitServiceCategory;
	String visitPatientStatus;
	/**
	 * Not set by the constructor, so it stays null until setCreditStopCode is called.
	 */
	String creditStopCode;

	public PatientEncounterResult(String providerIEN, String patientDFN, ZonedDateTime encounterDateTime, ZonedDateTime checkoutCompletedDateTime, String stopCode, String encounterType, String encounterIEN, String encounterParentIEN, String hospitalLocationType, String hospitalLocationNonCountClinic, String visitServiceCategory, String visitPatientStatus) {
		// The superclass takes encounterIEN first, ahead of providerIEN and patientDFN, unlike
		// this constructor's argument order.
		super(encounterIEN, providerIEN, patientDFN, encounterDateTime, checkoutCompletedDateTime);
		this.stopCode = stopCode;
		this.encounterType = encounterType;
		this.encounterParentIEN = encounterParentIEN;
		this.hospitalLocationType = hospitalLocationType;
		this.hospitalLocationNonCountClinic = hospitalLocationNonCountClinic;
		this.visitServiceCategory = visitServiceCategory;
		this.visitPatientStatus = visitPatientStatus;
	}

	@Override
	public String toString() {
		// Appends only the two stop codes to the superclass text; the other fields here are left
		// out.
		return super.toString() +
				", stopCode=" + stopCode +
				", creditStopCode=" + creditStopCode;
	}

	public String getHospitalLocationType() {
		return hospitalLocationType;
	}

	public String getHospitalLocationNonCountClinic() {
		return hospitalLocationNonCountClinic;
	}
	
	public String getStopCode() {
		return stopCode;
	}

	public String getCreditStopCode() {
		return creditStopCode;
	}

	public void setCreditStopCode(String creditStopCode) {
		this.creditStopCode = creditStopCode;
	}

	public String getVisitServiceCategory() {
		return visitServiceCategory;
	}

	public String getVisitPatientStatus() {
		return visitPatientStatus;
	}

	/**
	 * Blank for a top-level encounter; otherwise the IEN of the encounter this one is merged into.
	 */
	public String getEncounterParentIEN() {
		return encounterParentIEN;
	}

	public String getEncounterType() {
		return encounterType;
	}
	
}
