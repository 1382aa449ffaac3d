/*
 * Checks Util's DNS helpers against localhost and a reserved .invalid name, and that
 * getLastDNSError reflects the latest lookup.
 */
package cip.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class UtilTest {

	/**
	 * localhost resolves both ways, bounded by the array; the thread gets its name.
	 */
	@Test
	public void lookupsResolveLocalhost() throws Exception {
		assertEquals("127.0.0.1", Util.getHostByName("localhost"));
		assertEquals(Util.NO_ERROR, Util.getLastDNSError());
		int[] addresses = new int[Util.DNS_MAX_FHOST + 2];
		assertEquals(1, Util.getAllHostsByName("localhost", addresses));
		assertEquals(0x7f000001, addresses[0]);
		// The count never exceeds the array's length, so an empty array gives 0.
		assertEquals(0, Util.getAllHostsByName("localhost", new int[0]));
		assertNotNull(Util.getNameByIP("127.0.0.1"));
		Util.setThreadName("cip-lookup");
		// Reads the Linux kernel's name for the calling thread, so this check needs Linux.
		assertEquals("cip-lookup", new String(Files.readAllBytes(Paths.get("/proc/thread-self/comm"))).trim());
	}

	/**
	 * A name that does not resolve gives null, no addresses and HOST_NOT_FOUND.
	 */
	@Test
	public void unknownNameSetsTheLookupError() {
		assertNull(Util.getHostByName("no-such-host.invalid"));
		assertEquals(Util.HOST_NOT_FOUND, Util.getLastDNSError());
		assertEquals(0, Util.getAllHostsByName("no-such-host.invalid", new int[4]));
		assertNull(Util.getNameByIP("not-an-address"));
		assertEquals(Util.HOST_NOT_FOUND, Util.getLastDNSError());
	}
}
