/*
 * Checks the static state in DialKeyStatus across one sequence of calls. From the starting state
 * two activateDialKey calls are needed, while after disableDialKey one is enough, so the steps
 * must run in this order.
 */
package cip.g3.userio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialKeyStatusTest {

	/**
	 * The key is inactive before any call; the first activateDialKey only defines the status;
	 * after disableDialKey one call activates.
	 */
	@Test
	public void twoCallsActivateFromTheStartAndOneAfterDisable() {
		assertFalse(DialKeyStatus.isKeyIsActive());
		DialKeyStatus.activateDialKey();
		assertFalse(DialKeyStatus.isKeyIsActive());
		DialKeyStatus.activateDialKey();
		assertTrue(DialKeyStatus.isKeyIsActive());
		DialKeyStatus.disableDialKey();
		assertFalse(DialKeyStatus.isKeyIsActive());
		DialKeyStatus.activateDialKey();
		assertTrue(DialKeyStatus.isKeyIsActive());
	}
}
