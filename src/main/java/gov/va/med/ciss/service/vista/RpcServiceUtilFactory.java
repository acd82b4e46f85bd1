package gov.va.med.ciss.service.vista;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Hands out an RpcServiceUtil for the configured VistA RPC broker
 */
@Component
public class RpcServiceUtilFactory {
	@Value("${vista.host}")
	private String host;

	/**
	 * Tests put the loopback peer's port here through a property source added first.
	 */
	@Value("${vista.port}")
	private int port;

	/**
	 * A new instance per call; no connection is held here.
	 */
	public RpcServiceUtil getInstance(Object authToken) {
		return new RpcServiceUtil(host, port, authToken);
	}
}
