/*
 * Checks that RpcInvocationErrorInfoHolder, used only through static calls, drops puts while
 * disabled and hides stored values once disabled again.
 */
package gov.va.med.ciss.service.vista;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RpcInvocationErrorInfoHolderTest {
	@Test
	void recordsOnlyWhileEnabled() {
		// Relies on the holder starting out disabled, so this put is dropped.
		RpcInvocationErrorInfoHolder.put(RpcInvocationErrorInfoHolder.RPC_NAME, "ignored");
		assertNull(RpcInvocationErrorInfoHolder.get(RpcInvocationErrorInfoHolder.RPC_NAME));

		RpcInvocationErrorInfoHolder.setEnabled(true);
		RpcInvocationErrorInfoHolder.put(RpcInvocationErrorInfoHolder.RPC_NAME, "SCMC GET PATIENT ENCOUNTERS");
		assertEquals("SCMC GET PATIENT ENCOUNTERS", RpcInvocationErrorInfoHolder.get(RpcInvocationErrorInfoHolder.RPC_NAME));

		RpcInvocationErrorInfoHolder.setEnabled(false);
		// The value was put while enabled, yet get returns null once disabled.
		assertNull(RpcInvocationErrorInfoHolder.get(RpcInvocationErrorInfoHolder.RPC_NAME));
	}
}
