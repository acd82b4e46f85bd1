package gov.va.med.ciss.service;

import gov.va.med.ciss.service.vista.PatientEncounterResultFilter;
import gov.va.med.ciss.service.vista.RpcServiceUtilFactory;
import gov.va.med.ciss.service.vista.SimplePatientEncounterResult;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.SortedSet;

import javax.resource.ResourceException;

/**
 * Reads a patient's encounters at a division from VistA
 */
public interface PcmmEncounterService {
	/**
	 * All three reads behave the same on their inputs. Null dates send 9999 days back and no end
	 * day. A start after now, a start 10000 days back, or an unknown patient throws
	 * IllegalArgumentException. A broker that refuses, closes or times out gives
	 * ResourceException.
	 */
	public void setRpcServiceUtilFactory(RpcServiceUtilFactory rpcServiceUtilFactory);

	/**
	 * Encounters keyed by provider IEN, then by patient DFN, sorted by date
	 */
	public Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> getEncountersByProviderIENThenPatientDFN(String division, String dfn,
			ZonedDateTime encountersAfterDate, ZonedDateTime encountersBeforeDate, ZoneId stationTimeZone, PatientEncounterResultFilter f) throws ResourceException, ParseException;

	/**
	 * Encounters keyed by patient DFN, then by provider IEN, sorted by date
	 */
	public Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> getEncountersByPatientDFNThenProviderIEN(String division, String dfn,
			ZonedDateTime encountersAfterDate, ZonedDateTime encountersBeforeDate, ZoneId stationTimeZone, PatientEncounterResultFilter f) throws ResourceException, ParseException;

	/**
	 * The RPC's raw reply with the day window, or the failure as text
	 */
	public String getPatientEncountersData(String division, String dfn, ZonedDateTime encountersAfterDate, ZonedDateTime encountersBeforeDate,
			ZoneId stationTimeZone, PatientEncounterResultFilter f) throws ResourceException, ParseException;
}
