/*
 * Checks that each sipcc enum's get maps every constant's code back to that same instance, and
 * returns null for a code outside the enum.
 */
package cip.sipcc;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CodeLookupTest {

	/**
	 * Every code of each sipcc enum turns back into its constant; a code that it lacks gives null.
	 */
	@Test
	public void eachCodeTurnsBackIntoItsConstant() {
		for (CcmFailoverIndicator c : CcmFailoverIndicator.values()) {
			assertSame(c, CcmFailoverIndicator.get(c.getCode()));
		}
		for (CcmRegMode c : CcmRegMode.values()) {
			assertSame(c, CcmRegMode.get(c.getCode()));
		}
		for (CcmStatus c : CcmStatus.values()) {
			assertSame(c, CcmStatus.get(c.getCode()));
		}
		for (CcmTransportType c : CcmTransportType.values()) {
			assertSame(c, CcmTransportType.get(c.getCode()));
		}
		for (DeviceResetType c : DeviceResetType.values()) {
			assertSame(c, DeviceResetType.get(c.getCode()));
		}
		// Each code here lies outside its enum's codes, so get gives null rather than throwing.
		assertNull(CcmFailoverIndicator.get(2));
		assertNull(CcmRegMode.get(3));
		assertNull(CcmStatus.get(-1));
		assertNull(CcmTransportType.get(5));
		assertNull(DeviceResetType.get(0));
	}
}
