package gov.va.med.ciss.service;

/**
 * Settings for a single RPC call
 */
public class VistaCustomization {
	private final int rpcTimeout;

	private VistaCustomization(int rpcTimeout) {
		this.rpcTimeout = rpcTimeout;
	}

	/**
	 * The timeout is in seconds.
	 */
	public static VistaCustomization withRPCTimeout(int rpcTimeout) {
		// Zero reaches the socket as 0 ms, which Java treats as waiting without limit.
		return new VistaCustomization(rpcTimeout);
	}

	public int getRpcTimeout() {
		return rpcTimeout;
	}
}
