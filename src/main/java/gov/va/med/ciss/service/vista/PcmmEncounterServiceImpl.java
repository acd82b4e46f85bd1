package gov.va.med.ciss.service.vista;

import gov.va.med.ciss.model.rpc.VistaDate;
import gov.va.med.ciss.service.PcmmEncounterService;
import gov.va.med.ciss.service.VistaCustomization;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.resource.ResourceException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

@Service
@Profile({"attended", "unattended"})
public class PcmmEncounterServiceImpl implements PcmmEncounterService {
	private static final Logger log = LoggerFactory.getLogger(PcmmEncounterServiceImpl.class);
	public static final String PATIENT_ENCOUNTERS_QUERY = "SCMC GET PATIENT ENCOUNTERS";
	public static final String ENCOUNTER_TYPE_CREDIT_STOP = "C";
	
	@Autowired
	private RpcServiceUtilFactory rpcServiceUtilFactory;
	
	@Value("${rpcTimeout.getEncounters}")
	private int getEncountersRPCTimeout;

	@Override
	public void setRpcServiceUtilFactory(RpcServiceUtilFactory rpcServiceUtilFactory) {
		this.rpcServiceUtilFactory = rpcServiceUtilFactory;
	}
	
	public static class PatientEncounter {
		private String patientDFN;
		private ZonedDateTime encounterDateTime;
		private String providerIEN;

		public PatientEncounter(String patientDFN, ZonedDateTime encounterDateTime, String providerIEN) {
			this.patientDFN = patientDFN;
			this.encounterDateTime = encounterDateTime;
			this.providerIEN = providerIEN;
		}

		public String getPatientDFN() {
			return patientDFN;
		}

		public ZonedDateTime getEncounterDateTime() {
			return encounterDateTime;
		}

		public String getProviderIEN() {
			return providerIEN;
		}
	}
	
	// The outer map is keyed by provider IEN when byProviderFirst is true and by patient
	// otherwise; the inner map uses the other key. The result is empty when the RPC returns blank
	// data. Only encounters without a parent are returned, and only those that pass the filter f.
	protected Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> getPatientEncounters(boolean byProviderFirst, String division, String dfn,
			ZonedDateTime encountersAfterDate, ZonedDateTime encountersBeforeDate, ZoneId stationTimeZone, PatientEncounterResultFilter f) throws ResourceException, ParseException {
		if(log.isDebugEnabled()) log.debug("searching Vista {} for patient encounters", division);
		
		// This is passed null as its second argument.
		Object authToken = PcmmServiceImpl.getOrResetAuthToken(division, null);
		
		ZonedDateTime now = ZonedDateTime.now();
		
		// First level keyed by provider or patient (depending on passed parameter) the second level
		// is keyed by the other of provider or patient, and the set is naturally sorted
		Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> result = new HashMap<>();

		RpcServiceUtil rpcSvcUtil = rpcServiceUtilFactory.getInstance(authToken);
		String rpcName = PATIENT_ENCOUNTERS_QUERY;
		try {
			List<Object> arguments = new ArrayList<>();
			// The RPC takes a patient, the number of days back to start from and optionally
			// the number of days back to stop at.
			
			// Without a start date, go back 9999 days; without an end date, no end is passed
			long fromDateBackDays = 9999, toDateBackDays = -1;
			if(encountersAfterDate != null) {
				if(encountersAfterDate.isAfter(now)) {
					throw new IllegalArgumentException("encountersAfterDate must be before the current time");
				}
				
				// Always compute days back plus one extra day to make sure the user-specified time
				// is included in the window
				fromDateBackDays = ChronoUnit.DAYS.between(encountersAfterDate, ZonedDateTime.now()) + 1;

				if(fromDateBackDays > 9999) {
					throw new IllegalArgumentException("encountersAfterDate must be more recent than 9999 days in the past");
				}
			}
			
			// A before-date in the future is ignored, so no end bound is sent. For example, a
			// before-date 5 days ago sends 4.
			if(encountersBeforeDate != null && !encountersBeforeDate.isAfter(now)) {
				toDateBackDays = ChronoUnit.DAYS.between(encountersBeforeDate, ZonedDateTime.now()) - 1;

				if(toDateBackDays > 9999) {
					throw new IllegalArgumentException("encountersBeforeDate must be more recent than 9999 days in the past");
				}
			}

			// -1 is the marker for "no end day", so only the patient and the start day are sent in that case.
			log.debug("restricting to encounters after {} day(s) ago" + (toDateBackDays != -1? ", and before {} days ago" : ""), fromDateBackDays, toDateBackDays);
			arguments.add(dfn);
			arguments.add(fromDateBackDays);
			if(toDateBackDays != -1) {
				arguments.add(toDateBackDays);
			}
			
			String data = rpcSvcUtil.runRpc(
					rpcName,
					PcmmServiceImpl.getContext(rpcName, authToken),
					arguments,
					VistaCustomization.withRPCTimeout(getEncountersRPCTimeout));

			if(log.isDebugEnabled()) log.debug("getPatientEncounters data returned: {}", data);
			
			if(StringUtils.isBlank(data)) {
				log.debug("No data returned from RPC; returning");
				return result;
			}
			
			// Encounters without a parent, keyed by their IEN; encounters with a parent
			// are collected separately and merged into their parents below
			Map<String, Set<PatientEncounterResult>> parents = new HashMap<>();
			List<PatientEncounterResult> children = new ArrayList<>();
			
			String[] lines = data.split("\n");
			for(int i = 0; i < lines.length; i++) {
				// Fields are separated by '^'. Positions 9 and 10 are not read. Any missing
				// trailing field becomes an empty string, but a line with no '^' at all fails on
				// parts[1].
				String[] parts = lines[i].split("\\^");

				// A first value of -1 means the patient wasn't found
				String patientDFN = parts[0];
				// The error is reported with the requested dfn, because this field holds the -1
				// marker instead of a DFN.
				if("-1".equals(patientDFN)) {
					throw new IllegalArgumentException("Patient with DFN " + dfn + " not found");
				}
				
				String encounterDateTimeStr = parts[1];
				String providerIEN = parts.length >= 3? parts[2] : "";
				String primaryOrSecondary = parts.length >= 4? parts[3] : "";
				String stopCode = parts.length >= 5? parts[4] : "";
				String encounterType = parts.length >= 6? parts[5] : "";
				String checkoutCompletedDateTimeStr = parts.length >= 7? parts[6] : "";
				String encounterIEN = parts.length >= 8? parts[7] : "";
				String encounterParentIEN = parts.length >= 9? parts[8] : "";
				String hospitalLocationType = parts.length >= 12? parts[11] : "";
				String hospitalLocationNonCountClinic = parts.length >= 13 ? parts[12] : "";
				String visitServiceCategory = parts.length >= 14 ? parts[13] : "";
				String visitPatientStatus = parts.length >= 15 ? parts[14] : "";

				ZonedDateTime encounterDateTime = null, checkoutCompletedDateTime = null;
				
				try {
					encounterDateTime = new VistaDate(encounterDateTimeStr).getNormalizedWithZoneRetainFields(stationTimeZone);
					// The checkout time starts out as the encounter time, so it falls back to that
					// value when the checkout string does not parse.
					checkoutCompletedDateTime = encounterDateTime;
				}
				catch(IllegalArgumentException e) {
					log.warn("Invalid encounter vista date string detected, skipping: {}", encounterDateTimeStr);
					// A line whose encounter date does not parse is dropped completely.
					continue;
				}

				try {
					checkoutCompletedDateTime = new VistaDate(checkoutCompletedDateTimeStr).getNormalizedWithZoneRetainFields(stationTimeZone);
				}
				catch(IllegalArgumentException e) {
					log.warn("Invalid encounter checkoutvista date string detected: {}", checkoutCompletedDateTimeStr);
				}
					
				PatientEncounterResult e = new PatientEncounterResult(providerIEN, patientDFN, encounterDateTime, checkoutCompletedDateTime, stopCode, encounterType, encounterIEN, encounterParentIEN, hospitalLocationType, hospitalLocationNonCountClinic, visitServiceCategory, visitPatientStatus);

				// If there's a parent add it to the children list, otherwise it gets added to the parents map
				if(StringUtils.isNotBlank(encounterParentIEN)) {
					children.add(e);
                }
				else {
					// Several lines with the same encounter IEN share one set. A blank IEN also
					// groups under its own key.
					Set<PatientEncounterResult> s = parents.get(encounterIEN);
					if(s == null) {
						s = new HashSet<>();
						parents.put(encounterIEN, s);
					}
					s.add(e);
				}
			}

			// Merge the children that belong to a parent into the main map
			for(PatientEncounterResult child : children) {
				log.debug("Merging child encounter record with IEN {} with parent", child.getEncounterIEN());
				// A child whose parent is not in this response is skipped, so a child can never
				// appear in the result.
				Set<PatientEncounterResult> parentSet = parents.get(child.getEncounterParentIEN());
				if(parentSet == null) {
					log.warn("Couldn't find parent with IEN {}", child.getEncounterParentIEN());
					continue;
				}
				
				// Handle credit stops
				if(ENCOUNTER_TYPE_CREDIT_STOP.equals(child.getEncounterType())) {
					log.debug("Setting credit stop code in parent records with IEN {}", child.getEncounterParentIEN());
					for(PatientEncounterResult parent : parentSet) {
						parent.setCreditStopCode(child.getStopCode());
					}
				}
			}
			
			// Filter the parent encounters and group them into the result
			for(Map.Entry<String, Set<PatientEncounterResult>> entry : parents.entrySet()) {
				// For each parent
				for(PatientEncounterResult e : entry.getValue()) {
					if(!f.accept(e)) {
						continue;
					}
					
					// Put each parent into the sorted set for its provider and patient
					Map<String, SortedSet<SimplePatientEncounterResult>> innerMap = getOrInsert(byProviderFirst ? e.getProviderIEN() : e.getPatientDfnOrEdipi(), result, new HashMap<>());
					SortedSet<SimplePatientEncounterResult> encounterResults = getOrInsert(byProviderFirst ? e.getPatientDfnOrEdipi() : e.getProviderIEN(), innerMap, new TreeSet<>());
					
					if(log.isDebugEnabled()) log.debug("Adding {}", e);
					// The TreeSet orders entries by SimplePatientEncounterResult's natural
					// ordering, and entries that compare as equal are kept only once.
					encounterResults.add(e);
				}
			}

			return result;
			
		} catch(RPCException e) {
			// Argument errors thrown above are not wrapped and reach the caller as
			// IllegalArgumentException.
			throw new ResourceException(e.getMessage(), e);
		}
	}

	@Override
	public Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> getEncountersByProviderIENThenPatientDFN(String division, String dfn,
			ZonedDateTime encountersAfterDate, ZonedDateTime encountersBeforeDate, ZoneId stationTimeZone, PatientEncounterResultFilter f) throws ResourceException, ParseException {
		return getPatientEncounters(true, division, dfn, encountersAfterDate, encountersBeforeDate, stationTimeZone, f);
	}
	
	@Override
	public Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> getEncountersByPatientDFNThenProviderIEN(String division, String dfn, ZonedDateTime encountersAfterDate,
			ZonedDateTime encountersBeforeDate, ZoneId stationTimeZone, PatientEncounterResultFilter f) throws ResourceException, ParseException {
		return getPatientEncounters(false, division, dfn, encountersAfterDate, encountersBeforeDate, stationTimeZone, f);
	}
	
	/**
	 * Retrieves an object from the map, or inserts and returns the default value if there's currently no entry
	 * for `key`.
	 */
	protected static <K, T> T getOrInsert(K key, Map<K, T> map, T defaultValue) {
		T currentValue = map.get(key);
		if(currentValue == null) {
			currentValue = defaultValue;
			map.put(key, currentValue);
		}
		return currentValue;
	}

	@Override
	public String getPatientEncountersData(String division, String dfn, ZonedDateTime encountersAfterDate, ZonedDateTime encountersBeforeDate, ZoneId stationTimeZone, PatientEncounterResultFilter f) throws ResourceException, ParseException {
		StringBuffer sb = new StringBuffer("Cearching Vista " + division + " for patient encounters...\n");
		
		Object authToken = PcmmServiceImpl.getOrResetAuthToken(division, null);
		
		ZonedDateTime now = ZonedDateTime.now();

		RpcServiceUtil rpcSvcUtil = rpcServiceUtilFactory.getInstance(authToken);
		String rpcName = PATIENT_ENCOUNTERS_QUERY;

		try {
			List<Object> arguments = new ArrayList<>();
			// The RPC takes a patient, the number of days back to start from and optionally
			// the number of days back to stop at.
			
			// Without a start date, go back 9999 days; without an end date, no end is passed
			long fromDateBackDays = 9999, toDateBackDays = -1;
			if(encountersAfterDate != null) {
				if(encountersAfterDate.isAfter(now)) {
					throw new IllegalArgumentException("encountersAfterDate must be before the current time");
				}
				
				// Always compute days back plus one extra day to make sure the user-specified time
				// is included in the window
				fromDateBackDays = ChronoUnit.DAYS.between(encountersAfterDate, ZonedDateTime.now()) + 1;

				if(fromDateBackDays > 9999) {
					throw new IllegalArgumentException("encountersAfterDate must be more recent than 9999 days in the past");
				}
			}
			
			if(encountersBeforeDate != null && !encountersBeforeDate.isAfter(now)) {
				toDateBackDays = ChronoUnit.DAYS.between(encountersBeforeDate, ZonedDateTime.now()) - 1;

				if(toDateBackDays > 9999) {
					throw new IllegalArgumentException("encountersBeforeDate must be more recent than 9999 days in the past");
				}
			}

			sb.append("Restricting to encounters after " + fromDateBackDays + " ago");
			if(toDateBackDays != -1) {
				sb.append(", and before " + toDateBackDays + " days ago");
			}
			sb.append("\n");
			
			arguments.add(dfn);
			arguments.add(fromDateBackDays);
			if(toDateBackDays != -1) {
				arguments.add(toDateBackDays);
			}
			
			String data = rpcSvcUtil.runRpc(
					rpcName,
					PcmmServiceImpl.getContext(rpcName, authToken),
					arguments,
					VistaCustomization.withRPCTimeout(getEncountersRPCTimeout));

			sb.append("********************\n"+data+"********************\n");

			return sb.toString();

		} catch(Exception e) {
			return e.getMessage() + "\n" + ExceptionUtils.getStackTrace(e) + "\n";
		}
	}
	
}
