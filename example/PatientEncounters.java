/*
 * Prints a patient's encounters at a division through PcmmEncounterService, grouped both ways,
 * then the RPC's raw reply.
 *
 *     java -cp "target/classes:$(cat target/classpath.txt)" example/PatientEncounters.java DIVISION DFN
 */
import gov.va.med.ciss.service.PcmmEncounterService;
import gov.va.med.ciss.service.VistaServiceConfiguration;
import gov.va.med.ciss.service.vista.PatientEncounterResultFilter;
import gov.va.med.ciss.service.vista.SimplePatientEncounterResult;

import java.time.ZoneId;
import java.util.Map;
import java.util.SortedSet;

import javax.resource.ResourceException;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class PatientEncounters {
	public static void main(String[] args) throws Exception {
		// The division, which the test shows also fills the auth token slot of the request, then
		// the DFN. Fewer than two arguments throw before Spring starts.
		String division = args[0], dfn = args[1];
		ZoneId zone = ZoneId.systemDefault();
		PatientEncounterResultFilter all = PatientEncounterResultFilter.AllowAllFilter.INSTANCE;
		try(AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			// Profiles must be set before refresh, because the context picks its beans only when
			// refreshed.
			context.getEnvironment().setActiveProfiles("attended");
			context.register(VistaServiceConfiguration.class);
			context.refresh();
			PcmmEncounterService service = context.getBean(PcmmEncounterService.class);

			try {
				// Null dates leave the window open, which the test shows goes out as 9999 days
				// back with no end.
				print("By provider IEN, then patient DFN", service.getEncountersByProviderIENThenPatientDFN(division, dfn, null, null, zone, all));
				print("By patient DFN, then provider IEN", service.getEncountersByPatientDFNThenProviderIEN(division, dfn, null, null, zone, all));
			}
			catch(IllegalArgumentException | ResourceException e) {
				// A not-found patient gives IllegalArgumentException, and a failing or slow broker
				// gives ResourceException. Catching both lets the raw dump below still run, while
				// a ParseException ends main.
				System.out.println("Error: " + e.getMessage());
			}
			// Outside the try because this call returns a broker failure as text instead of
			// throwing it.
			System.out.println(service.getPatientEncountersData(division, dfn, null, null, zone, all));
		}
	}

	/**
	 * Each set iterates in compareTo order, so every group prints oldest encounter first.
	 */
	static void print(String title, Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> result) {
		System.out.println(title + ":");
		result.forEach((outer, inner) -> inner.forEach((key, encounters) -> {
			System.out.println("  " + outer + " / " + key + ":");
			encounters.forEach(e -> System.out.println("    " + e));
		}));
	}
}
