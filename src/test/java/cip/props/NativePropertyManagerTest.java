/*
 * Tests the static NativePropertyManager store: init seeds it, each write fixes a property's type,
 * reads must use that type, and shutdown empties it. Native statistics are read and cleared by
 * code without init.
 */
package cip.props;

import static cip.props.NativePropertyManager.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NativePropertyManagerTest {

	/**
	 * The store starts with the host address; each typed write is read back under its type.
	 */
	@Test
	public void storeReadsBackEachTypedWrite() {
		init();
		// The only seeded property is hostipaddress, a dotted IPv4 string.
		assertEquals(1, getNumberOfProperties());
		int ip = P_ID_hostipaddress;
		assertEquals("hostipaddress", getPropertyName(ip));
		assertEquals(PROPERTY_STRING, getPropertyDataType(ip));
		assertEquals("java.lang.String", getPropertyClass(ip));
		assertTrue(readStringValue(ip).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

		assertTrue(writeStringValue(100, "name"));
		assertTrue(writeByteValue(101, (byte) -7));
		assertTrue(writeShortValue(102, (short) 300));
		assertTrue(writeIntValue(103, 70000));
		assertTrue(writeLongValue(104, 1L << 40));
		assertTrue(writeCharValue(105, 'x'));
		assertTrue(writeBooleanValue(106, true));
		assertEquals("name", readStringValue(100));
		assertEquals(-7, readByteValue(101));
		assertEquals(300, readShortValue(102));
		assertEquals(70000, readIntValue(103));
		assertEquals(1L << 40, readLongValue(104));
		assertEquals('x', readCharValue(105));
		assertTrue(readBooleanValue(106));
		// Seven writes to new ids plus the seeded property make 8.
		assertEquals(8, getNumberOfProperties());
		// getPropertyClass names the boxed Java class of the stored type.
		assertEquals("java.lang.Long", getPropertyClass(104));
		// No write of a byte array exists, so no property holds one.
		assertNull(readByteArrayValue(100));
		assertEquals(0, readByteArrayValueSize(100));
		shutdown();
		assertEquals(0, getNumberOfProperties());
	}

	/**
	 * A write or read of another type than the stored one, or an id never written, is refused.
	 */
	@Test
	public void otherTypesAndUnknownIdsAreRefused() {
		// Writes fail before init.
		assertFalse(writeIntValue(200, 1));
		init();
		assertTrue(writeIntValue(200, 5));
		// An id keeps the type of its first write, so the string write and the string and long
		// reads fail with false, null or 0.
		assertFalse(writeStringValue(200, "five"));
		assertNull(readStringValue(200));
		assertEquals(0, readLongValue(200));
		assertEquals(5, readIntValue(200));
		// Ids that were never written have type -1 and no name.
		assertEquals(-1, getPropertyDataType(201));
		assertNull(getPropertyName(201));
		shutdown();
	}

	/**
	 * Ethernet and port statistics are sized by their MAX_INDEX; other codes are empty or null.
	 */
	@Test
	public void statisticsAreSizedByTheirCode() {
		assertEquals(0, clearNativeStatProperty(ETHERNET_INFO_PROPERTY));
		Object[] eth = (Object[]) getNativeStatProperty(ETHERNET_INFO_PROPERTY);
		assertEquals(ETHERNET_INFO_MAX_INDEX, eth.length);
		for (Object counter : eth) {
			// Ethernet counters are Long values and never negative.
			assertTrue((Long) counter >= 0);
		}
		Object[] port = (Object[]) getNativeStatProperty(NETWORK_PORT_INFO_PROPERTY);
		assertEquals(PORT_INFO_MAX_INDEX, port.length);
		assertTrue(port[PORT_INFO_RxtotalPkt] instanceof Long);
		// The port array mixes Long counters and strings; the CDP neighbour is empty here.
		assertEquals("", port[PORT_INFO_CDP_NeighborID]);
		assertTrue(port[PORT_INFO_PortSpeed] instanceof Long);
		assertArrayEquals(new Object[0], (Object[]) getNativeStatProperty(DEVICE_INFO_PROPERTY));
		assertNull(getNativeStatProperty(8));
		// Code 8 is not a statistics code, so get gives null and clear a non-zero result.
		assertNotEquals(0, clearNativeStatProperty(8));
	}
}
