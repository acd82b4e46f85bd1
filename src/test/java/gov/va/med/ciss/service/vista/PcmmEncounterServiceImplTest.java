/*
 * Runs the Spring-wired PcmmEncounterService against a BrokerPeer on loopback. Each test sets the
 * peer's reply, delay or closed state, calls the service, and checks the grouped result and the
 * request line the peer received. Every test gets a fresh peer and context from start, and stop
 * closes both.
 */
package gov.va.med.ciss.service.vista;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.ciss.service.PcmmEncounterService;
import gov.va.med.ciss.service.VistaServiceConfiguration;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.resource.ResourceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

class PcmmEncounterServiceImplTest {
	static final ZoneId STATION = ZoneId.of("America/New_York");
	/**
	 * A line whose index 8 names another encounter is expected only as that encounter's credit
	 * stop code: 1002 names 1001, so 1001 carries 350. 1006 names 9999, which is absent, and is
	 * expected nowhere. 1007's date 3251300 is also expected nowhere.
	 */
	static final String REPLY =
			"100^3251101.0900^11^P^323^P^3251101.1000^1001^^^^C^^A^O\n" +
			"100^3251101.0900^12^S^323^P^3251101.1000^1001^^^^C^^A^O\n" +
			"100^3251101.0900^11^P^350^C^^1002^1001^^^C^^A^O\n" +
			"100^3251015.0800^11^P^323^P^3251015.0830^1003^^^^C^^A^O\n" +
			"200^3251020.1400^11^P^301^P^^1004^^^^C^^A^O\n" +
			"200^3251021.1400^12^P^301^P^^1005^^^^C^^A^O\n" +
			"200^3251022^12^P^999^C^^1006^9999^^^C^^A^O\n" +
			"100^3251300^11^P^323^P^^1007^^^^C^^A^O\n";
	/**
	 * Drops 1004, provider 11's only encounter with patient 200, which is why no 11/200 group is
	 * expected.
	 */
	static final PatientEncounterResultFilter NOT_1004 = r -> !"1004".equals(r.getEncounterIEN());

	BrokerPeer peer;
	AnnotationConfigApplicationContext context;
	PcmmEncounterService service;

	@BeforeEach
	void start() throws Exception {
		peer = new BrokerPeer();
		context = new AnnotationConfigApplicationContext();
		context.getEnvironment().setActiveProfiles("attended");
		// addFirst puts these ahead of application.properties. The port aims RpcServiceUtilFactory
		// at the peer, and the 1-second timeout is short enough for the 2000 ms delay in
		// reportsErrors to exceed it.
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
				Map.of("vista.port", peer.server.getLocalPort(), "rpcTimeout.getEncounters", 1)));
		context.register(VistaServiceConfiguration.class);
		context.refresh();
		service = context.getBean(PcmmEncounterService.class);
	}

	@AfterEach
	void stop() throws Exception {
		context.close();
		peer.close();
	}

	/** outer/inner: encounter IEN=credit stop code, in the set's order */
	static String render(Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> result) {
		StringBuilder sb = new StringBuilder();
		// Copying into TreeMaps sorts the keys, so the string doesn't depend on which Map types
		// the service returns.
		new TreeMap<>(result).forEach((outer, inner) -> new TreeMap<>(inner).forEach((key, set) -> {
			sb.append(outer).append('/').append(key).append(':');
			set.forEach(e -> sb.append(' ').append(e.getEncounterIEN()).append('=').append(((PatientEncounterResult) e).getCreditStopCode()));
			sb.append('\n');
		}));
		return sb.toString();
	}

	@Test
	void groupsByProviderThenPatient() throws Exception {
		peer.reply = REPLY;
		Map<String, Map<String, SortedSet<SimplePatientEncounterResult>>> result = service.getEncountersByProviderIENThenPatientDFN("500", "100", null, null, STATION, NOT_1004);

		// 1003 (15 Oct) comes before 1001 (1 Nov) by date, and 1001 appears under providers 11 and
		// 12 because it has a line for each.
		assertEquals("11/100: 1003=null 1001=350\n12/100: 1001=350\n12/200: 1005=null\n", render(result));
		// Null dates go out as 9999 days back with no end field, and the division fills the auth
		// token slot.
		assertEquals("500^SCMC PCMM GUI WORKSTATION^SCMC GET PATIENT ENCOUNTERS^100^9999", peer.request);
		// last() is 1001, the newer of the two, and its 0900 and 1000 are kept as wall-clock times
		// in the station zone.
		SimplePatientEncounterResult first = result.get("11").get("100").last();
		assertEquals(ZonedDateTime.of(2025, 11, 1, 9, 0, 0, 0, STATION), first.getEncounterDateTime());
		assertEquals(ZonedDateTime.of(2025, 11, 1, 10, 0, 0, 0, STATION), first.getCheckoutCompletedDateTime());

		peer.reply = "";
		assertTrue(service.getEncountersByProviderIENThenPatientDFN("500", "100", null, null, STATION, NOT_1004).isEmpty());
	}

	@Test
	void groupsByPatientThenProvider() throws Exception {
		peer.reply = REPLY;
		assertEquals("100/11: 1003=null 1001=350\n100/12: 1001=350\n200/12: 1005=null\n",
				render(service.getEncountersByPatientDFNThenProviderIEN("500", "100", null, null, STATION, NOT_1004)));
	}

	@Test
	void dumpsReplyWithDayWindow() throws Exception {
		peer.reply = REPLY;
		ZonedDateTime now = ZonedDateTime.now();
		String dump = service.getPatientEncountersData("500", "100", now.minusDays(10), now.minusDays(5), STATION, NOT_1004);

		// Bounds of 10 and 5 days back go out as 11 and 4, one day wider on each side. The dump
		// holds the whole reply, 1004 included.
		assertTrue(dump.contains("after 11 ago, and before 4 days ago\n"), dump);
		assertTrue(dump.contains(REPLY), dump);
		assertTrue(peer.request.endsWith("^100^11^4"), peer.request);

		peer.close();
		// With the peer closed, this call doesn't throw, and the failure comes back inside the
		// text.
		assertTrue(service.getPatientEncountersData("500", "100", null, null, STATION, NOT_1004).contains("RPCException"));
	}

	@Test
	void reportsErrors() throws Exception {
		ZonedDateTime now = ZonedDateTime.now();
		peer.reply = "-1^Patient not found";
		IllegalArgumentException notFound = assertThrows(IllegalArgumentException.class,
				() -> service.getEncountersByProviderIENThenPatientDFN("500", "100", null, null, STATION, NOT_1004));
		assertTrue(notFound.getMessage().contains("100"));
		assertThrows(IllegalArgumentException.class,
				() -> service.getEncountersByProviderIENThenPatientDFN("500", "100", now.plusDays(1), null, STATION, NOT_1004));
		assertThrows(IllegalArgumentException.class,
				() -> service.getEncountersByProviderIENThenPatientDFN("500", "100", now.minusDays(10000), null, STATION, NOT_1004));

		peer.reply = null;
		// A null reply makes the peer close without EOT, which surfaces as ResourceException, as
		// do the timeout and the closed peer below.
		assertThrows(ResourceException.class,
				() -> service.getEncountersByPatientDFNThenProviderIEN("500", "100", null, null, STATION, NOT_1004));
		peer.reply = REPLY;
		peer.delayMillis = 2000;
		assertThrows(ResourceException.class,
				() -> service.getEncountersByPatientDFNThenProviderIEN("500", "100", null, null, STATION, NOT_1004));
		peer.close();
		assertThrows(ResourceException.class,
				() -> service.getEncountersByPatientDFNThenProviderIEN("500", "100", null, null, STATION, NOT_1004));
	}
}
