package gov.va.med.ciss.service.vista;

/**
 * Sign-on and context for the PCMM RPCs
 */
public class PcmmServiceImpl {
	/** The option under which the broker holds the PCMM RPCs */
	public static final String PCMM_CONTEXT = "SCMC PCMM GUI WORKSTATION";

	/**
	 * The broker reads the division's sign-on from the request, so the division itself is the
	 * token, whatever the earlier token was.
	 */
	public static Object getOrResetAuthToken(String division, Object staleAuthToken) {
		// The stale token is never read. The division becomes the first request field.
		return division;
	}

	/**
	 * Every RPC gets the same context, whatever its name.
	 */
	public static String getContext(String rpcName, Object authToken) {
		return PCMM_CONTEXT;
	}
}
