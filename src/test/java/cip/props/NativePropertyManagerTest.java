package cip.props;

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
		NativePropertyManager.init();
		assertEquals(1, NativePropertyManager.getNumberOfProperties());
		int ip = NativePropertyManager.P_ID_hostipaddress;
		assertEquals("hostipaddress", NativePropertyManager.getPropertyName(ip));
		assertEquals(NativePropertyManager.PROPERTY_STRING, NativePropertyManager.getPropertyDataType(ip));
		assertEquals("java.lang.String", NativePropertyManager.getPropertyClass(ip));
		assertTrue(NativePropertyManager.readStringValue(ip).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

		assertTrue(NativePropertyManager.writeStringValue(100, "name"));
		assertTrue(NativePropertyManager.writeByteValue(101, (byte) -7));
		assertTrue(NativePropertyManager.writeShortValue(102, (short) 300));
		assertTrue(NativePropertyManager.writeIntValue(103, 70000));
		assertTrue(NativePropertyManager.writeLongValue(104, 1L << 40));
		assertTrue(NativePropertyManager.writeCharValue(105, 'x'));
		assertTrue(NativePropertyManager.writeBooleanValue(106, true));
		assertEquals("name", NativePropertyManager.readStringValue(100));
		assertEquals(-7, NativePropertyManager.readByteValue(101));
		assertEquals(300, NativePropertyManager.readShortValue(102));
		assertEquals(70000, NativePropertyManager.readIntValue(103));
		assertEquals(1L << 40, NativePropertyManager.readLongValue(104));
		assertEquals('x', NativePropertyManager.readCharValue(105));
		assertTrue(NativePropertyManager.readBooleanValue(106));
		assertEquals(8, NativePropertyManager.getNumberOfProperties());
		assertEquals("java.lang.Long", NativePropertyManager.getPropertyClass(104));
		// No write of a byte array exists, so no property holds one.
		assertNull(NativePropertyManager.readByteArrayValue(100));
		assertEquals(0, NativePropertyManager.readByteArrayValueSize(100));
		NativePropertyManager.shutdown();
		assertEquals(0, NativePropertyManager.getNumberOfProperties());
	}

	/**
	 * A write or read of another type than the stored one, or an id never written, is refused.
	 */
	@Test
	public void otherTypesAndUnknownIdsAreRefused() {
		assertFalse(NativePropertyManager.writeIntValue(200, 1));
		NativePropertyManager.init();
		assertTrue(NativePropertyManager.writeIntValue(200, 5));
		assertFalse(NativePropertyManager.writeStringValue(200, "five"));
		assertNull(NativePropertyManager.readStringValue(200));
		assertEquals(0, NativePropertyManager.readLongValue(200));
		assertEquals(5, NativePropertyManager.readIntValue(200));
		assertEquals(-1, NativePropertyManager.getPropertyDataType(201));
		assertNull(NativePropertyManager.getPropertyName(201));
		NativePropertyManager.shutdown();
	}

	/**
	 * Ethernet and port statistics are sized by their MAX_INDEX; other codes are empty or null.
	 */
	@Test
	public void statisticsAreSizedByTheirCode() {
		assertEquals(0, NativePropertyManager.clearNativeStatProperty(NativePropertyManager.ETHERNET_INFO_PROPERTY));
		Object[] eth = (Object[]) NativePropertyManager.getNativeStatProperty(NativePropertyManager.ETHERNET_INFO_PROPERTY);
		assertEquals(NativePropertyManager.ETHERNET_INFO_MAX_INDEX, eth.length);
		for (Object counter : eth) {
			assertTrue((Long) counter >= 0);
		}
		Object[] port = (Object[]) NativePropertyManager.getNativeStatProperty(NativePropertyManager.NETWORK_PORT_INFO_PROPERTY);
		assertEquals(NativePropertyManager.PORT_INFO_MAX_INDEX, port.length);
		assertTrue(port[NativePropertyManager.PORT_INFO_RxtotalPkt] instanceof Long);
		assertEquals("", port[NativePropertyManager.PORT_INFO_CDP_NeighborID]);
		assertTrue(port[NativePropertyManager.PORT_INFO_PortSpeed] instanceof Long);
		assertArrayEquals(new Object[0], (Object[]) NativePropertyManager.getNativeStatProperty(NativePropertyManager.DEVICE_INFO_PROPERTY));
		assertNull(NativePropertyManager.getNativeStatProperty(8));
		assertNotEquals(0, NativePropertyManager.clearNativeStatProperty(8));
	}
}
