/*
 * Drives the native call-control stack through one ordered lifecycle: stopped, started with a
 * device name and bytes, property cache filled by value type and closed with ConfigDone, then dial
 * plan, call, join and event calls, a restart and a shutdown. Call ids and the join flag are stack
 * state that carries across these calls, so the steps depend on their order.
 */
package cip.sipcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NativeCCTest {

	/**
	 * A started stack hands out call ids, places and ends a call, keeps the dial plan and the
	 * join flag, and counts ids from 1 again after a restart; a stopped one gives id 0.
	 */
	@Test
	public void stackPlacesAndEndsACall() {
		// Unloading first puts the stack in a stopped state, whatever ran before, so the id-0
		// check holds.
		NativeCC.unloadCC();
		assertEquals(0, NativeCC.ccGetNewCallId());
		NativeCC.initSaMem();
		NativeCC.initCC("SEP001122334455", new byte[] { 1, 2 });
		NativeCC.setPropertyCacheString(1, "proxy.localhost");
		NativeCC.setPropertyCacheInteger(2, 5060);
		NativeCC.setPropertyCacheBoolean(3, true);
		NativeCC.setPropertyCacheByte(4, (byte) 7);
		NativeCC.setPropertyCacheByteArray(5, new byte[] { 1, 2, 3 }, 2);
		NativeCC.ConfigDone();
		// ccSetDP returns the dial plan it replaces: null on the first set, then the earlier text.
		assertNull(NativeCC.ccSetDP("<DIALTEMPLATE/>"));
		assertEquals("<DIALTEMPLATE/>", NativeCC.ccSetDP("<DIALTEMPLATE></DIALTEMPLATE>"));
		int callId = NativeCC.ccGetNewCallId();
		// Ids are handed out in sequence, so the next one is callId + 1.
		assertEquals(callId + 1, NativeCC.ccGetNewCallId());
		NativeCC.ccOffhook(1, callId);
		NativeCC.ccKeypress(1, callId, '1');
		NativeCC.ccDialStr(1, callId, "1000");
		NativeCC.ccSetVideoMode(1, callId, "sendrecv");
		assertFalse(NativeCC.getJoinPending());
		NativeCC.ccSkEvent(1, callId, "Join", 0);
		assertTrue(NativeCC.getJoinPending());
		// Going on hook clears the join that the Join softkey left pending.
		NativeCC.ccOnhook(1, callId);
		assertFalse(NativeCC.getJoinPending());
		NativeCC.ccFeatureEvent(1, callId, "joinAcrossLines", 1);
		assertTrue(NativeCC.getJoinPending());
		NativeCC.ccBLFSubscribe(7, 2, "Desk", "2000@localhost", 3600, 1);
		NativeCC.ccBLFUnsubscribe(7);
		NativeCC.ccBLFUnsubscribeAll();
		NativeCC.ccSubHandlerInitialized();
		NativeCC.putRtpStats("stop", "rtp");
		NativeCC.ccRegFailoverRsp(1);
		NativeCC.ccRegFallbackRsp(1, false);
		NativeCC.ccXsiResponse(1, 0, 200, 0, 1, 0, 0, 0, "ok");
		NativeCC.ccXsiEvent(1, callId, 0, 1, "event");
		NativeCC.resetDNDState();
		NativeCC.availableLines(2);
		NativeCC.restartCC(true);
		assertFalse(NativeCC.getJoinPending());
		// A restart clears the join flag and numbers ids from 1 again.
		assertEquals(1, NativeCC.ccGetNewCallId());
		NativeCC.shutdownCC(0, "test");
		assertEquals(0, NativeCC.ccGetNewCallId());
	}
}
