package cip.props;

/**
 * Wrapper for native lib support.
 * Provides native access to system configuration properties and
 * statistics.
 */
final class NativePropertyManager {

    /**
     * Statistics-related property codes.
     */
    static final int ETHERNET_INFO_PROPERTY = 0;    
    /**
     * Statistics property codes run 0 to 7 with no gaps, so a new code takes 8.
     */
    static final int NET_CONFIG_PROPERTY = 1;
    static final int STREAMING_STAT_PROPERTY = 2;
    static final int DEVICE_INFO_PROPERTY = 3;
    static final int ACCESS_PORT_INFO_PROPERTY = 4;
    static final int NETWORK_PORT_INFO_PROPERTY = 5;
    static final int CONSOLE_LOGS_PROPERTY = 6;
    static final int CORE_DUMP_PROPERTY = 7;
   
    /**
     * Ethernet Info Property Counter.
     * Indices:
     * ETHERNET_INFO_TxFrames--Frames transmitted from this device
     * ETHERNET_INFO_TxBroadcasts--Broadcast frames txd from this device
     * ETHERNET_INFO_TxMulticasts--Multicast frames txd from this device
     * ETHERNET_INFO_TxUnicasts--Unicast frames txd from this device
     * ETHERNET_INFO_RxFrames--Frames successfully rxd on this device
     * ETHERNET_INFO_RxBroadcasts--Broadcast frames rxd on this device 
     * ETHERNET_INFO_RxMulticasts--Multicast frames rxd across this device
     * ETHERNET_INFO_RxUnicasts--Unicast frames rxd across this device
     * ETHERNET_INFO_RxPacketNoDes--Packets dumped due to no free descriptor
     * ETHERNET_INFO_MAX_INDEX---9--Max index for the ethernet property
     */
    static final int ETHERNET_INFO_TxFrames = 0;
    /**
     * Ethernet counter indices run 0 to 8 with no gaps, one index per counter.
     */
    static final int ETHERNET_INFO_TxBroadcasts = 1;
    static final int ETHERNET_INFO_TxMulticasts = 2;
    static final int ETHERNET_INFO_TxUnicasts = 3;
    static final int ETHERNET_INFO_RxFrames = 4;
    static final int ETHERNET_INFO_RxBroadcasts = 5;
    static final int ETHERNET_INFO_RxMulticasts = 6;
    static final int ETHERNET_INFO_RxUnicasts = 7;
    static final int ETHERNET_INFO_RxPacketNoDes = 8;
    /**
     * MAX_INDEX is one past the last counter, not the last index: counters 0 to 8 give 9. An array
     * holding every counter needs 9 slots, and a loop over them uses i < ETHERNET_INFO_MAX_INDEX.
     * A new counter at 9 moves this to 10.
     */
    static final int ETHERNET_INFO_MAX_INDEX = 9;
    
    /**
     * Port info property indices
     * PORT_INFO_RxtotalPkt---0--Rx Total Packets
     * PORT_INFO_RxcrcErr--1--Rx CRC Errors
     * PORT_INFO_RxalignErr--2--Rx CRC Align Errors
     * PORT_INFO_Rxmulticast--3--Rx Multicast Packets
     * PORT_INFO_Rxbroadcast--4--Rx Broadcast Packets
     * PORT_INFO_Rxunicast--5--Rx Unicast Packets
     * PORT_INFO_RxshortErr--6--Rx UNder Size Errors
     * PORT_INFO_RxshortGood--7--Rx Under Size Good
     * PORT_INFO_RxlongGood--8--Rx Over Size Good
     * PORT_INFO_RxlongErr--9--Rx Over Size Errors
     * PORT_INFO_Rxsize64--10--Rx 64 Byte Packets
     * PORT_INFO_Rxsize65to127--11--Rx 65 to 127 Byte Packets
     * PORT_INFO_Rxsize128to255--12--Rx 128 to 255 Byte Packets 
     * PORT_INFO_Rxsize256to511--13--Rx 256 to 511 Byte Packets
     * PORT_INFO_Rxsize512to1023--14--Rx 512 to 1023 Byte Packets
     * PORT_INFO_Rxsize1024to1518--15--Rx 1024 to 1518 Byte Packets
     * PORT_INFO_RxtokenDrop--16--Rx Token Drop
     * PORT_INFO_TxexcessDefer--17--Tx Excess Defer
     * PORT_INFO_TxlateCollision--18--Tx Late Collision
     * PORT_INFO_TxtotalGoodPkt--19--Tx Total Good Packets
     * PORT_INFO_Txcollisions--20--Tx Collisions
     * PORT_INFO_TxexcessLength--21--Tx Excess Length
     * PORT_INFO_Txbroadcast--22--Tx Broadcast Packets
     * PORT_INFO_Txmulticast--23--Tx Multicast Packets
     * PORT_INFO_lldpFramesOutTotal--24--lldp tlv types
     * PORT_INFO_lldpAgeoutsTotal--25--lldp tlv types
     * PORT_INFO_lldpFramesDiscardedTotal--26--lldp tlv types
     * PORT_INFO_lldpFramesInErrorsTotal--27--lldp tlv types
     * PORT_INFO_lldpFramesInTotal--28--lldp tlv types
     * PORT_INFO_lldpTLVDiscardedTotal--29--lldp tlv types
     * PORT_INFO_lldpTLVUnrecognizedTotal--30--lldp tlv types
     * PORT_INFO_CDP_NeighborID--31--CDP Neighbor Device ID
     * PORT_INFO_CDP_NeighborIP--32--CDP Neighbor IP
     * PORT_INFO_CDP_NeighborPort--33--CDP Neighbor Port
     * PORT_INFO_LLDP_NeighborID--34--LLDP Neighbor Device ID
     * PORT_INFO_LLDP_NeighborIP--35--LLDP Neighbor IP
     * PORT_INFO_LLDP_NeighborPort--36--LLDP Neighbor Port
     * PORT_INFO_PortSpeed--37--Negotiated link speed
     */
    static final int PORT_INFO_RxtotalPkt = 0;
    /**
     * Port indices run 0 to 37 with no gaps, in the order of the list above. Most are packet or
     * frame counts. However, 31 to 36 name neighbor device IDs, IPs and ports, and 37 is the
     * negotiated link speed, so not every slot is a count.
     */
    static final int PORT_INFO_RxcrcErr = 1;
    static final int PORT_INFO_RxalignErr = 2;
    static final int PORT_INFO_Rxmulticast = 3;
    static final int PORT_INFO_Rxbroadcast = 4;
    static final int PORT_INFO_Rxunicast = 5;
    static final int PORT_INFO_RxshortErr = 6;
    static final int PORT_INFO_RxshortGood = 7;
    static final int PORT_INFO_RxlongGood = 8;
    static final int PORT_INFO_RxlongErr = 9;
    /**
     * The size buckets from 10 to 15 cover 64 to 1518 bytes without overlap: 64, 65 to 127, 128 to
     * 255, 256 to 511, 512 to 1023 and 1024 to 1518.
     */
    static final int PORT_INFO_Rxsize64 = 10;
    static final int PORT_INFO_Rxsize65to127 = 11;
    static final int PORT_INFO_Rxsize128to255 = 12;
    static final int PORT_INFO_Rxsize256to511 = 13;
    static final int PORT_INFO_Rxsize512to1023 = 14;
    static final int PORT_INFO_Rxsize1024to1518 = 15;
    static final int PORT_INFO_RxtokenDrop = 16;
    static final int PORT_INFO_TxexcessDefer = 17;
    static final int PORT_INFO_TxlateCollision = 18;
    static final int PORT_INFO_TxtotalGoodPkt = 19;
    static final int PORT_INFO_Txcollisions = 20;
    static final int PORT_INFO_TxexcessLength = 21;
    static final int PORT_INFO_Txbroadcast = 22;
    static final int PORT_INFO_Txmulticast = 23;
    /**
     * Indices 24 to 30 are LLDP totals. The list above labels all seven alike, so only the
     * constant names tell them apart.
     */
    static final int PORT_INFO_lldpFramesOutTotal = 24;
    static final int PORT_INFO_lldpAgeoutsTotal = 25;
    static final int PORT_INFO_lldpFramesDiscardedTotal = 26;
    static final int PORT_INFO_lldpFramesInErrorsTotal = 27;
    static final int PORT_INFO_lldpFramesInTotal = 28;
    static final int PORT_INFO_lldpTLVDiscardedTotal = 29;
    static final int PORT_INFO_lldpTLVUnrecognizedTotal = 30;
    static final int PORT_INFO_CDP_NeighborID = 31;
    static final int PORT_INFO_CDP_NeighborIP = 32;
    static final int PORT_INFO_CDP_NeighborPort = 33;
    static final int PORT_INFO_LLDP_NeighborID = 34;
    static final int PORT_INFO_LLDP_NeighborIP = 35;
    static final int PORT_INFO_LLDP_NeighborPort = 36;
    static final int PORT_INFO_PortSpeed = 37;
    /**
     * This is one past the last index: 37 plus 1 gives 38 slots. A new port entry takes 38 and
     * moves this to 39.
     */
    static final int PORT_INFO_MAX_INDEX = 38;
    
    /**
     * Property data related enumerations to be used for the native
     * property manager.
     */
    static final int PROPERTY_INTEGER = 0;
    /**
     * Type codes run 0 to 7, and each name matches one read method below: INTEGER with
     * readIntValue, SHORT with readShortValue, and so on. BYTE_ARRAY goes with readByteArrayValue,
     * whose length readByteArrayValueSize reports.
     */
    static final int PROPERTY_SHORT = 1;
    static final int PROPERTY_CHAR = 2;
    static final int PROPERTY_BYTE = 3;
    static final int PROPERTY_STRING = 4;
    static final int PROPERTY_LONG = 5;
    static final int PROPERTY_BYTE_ARRAY = 6;
    static final int PROPERTY_BOOLEAN = 7;
    
    /**
     * Property ID of the host IP address.
     */
    static final int P_ID_hostipaddress = 18;
   
    /**
     * Static initializer to load the native shared library containing 
     * properties implementation.
     */
    static {
        // This library is shared with NativeFirmwareUpgrade. Loading it again from the same class
        // loader has no effect, so either class may initialize first. From a different class
        // loader the second load throws UnsatisfiedLinkError, which the catch swallows.
        try {
            System.loadLibrary("Properties");
        } catch(Throwable except) {
            // After a swallowed failure the class still initializes, and every native method, init
            // included, throws UnsatisfiedLinkError when called.
            except.printStackTrace();
        }
    }

    /**
     * Constructs this property management class, which is not meant to
     * be instantiated.
     */
    private NativePropertyManager() {
    }

    /**
     * Initializes the native property manager.
     */
    static native void init();

    /**
     * Shuts down the native property manager service.
     */
    static native void shutdown();

    /**
     * Obtains the number of native properties which are part of the system.
     * @return number of native properties which are part of the system
     */
    static native int getNumberOfProperties();

    /**
     * Obtains the property name for the specified property id.
     * @param id			property ID.
     * @return	the property name for the specified property ID.
     */
    static native String getPropertyName(int id);

    /**
     * Clears the counters of the specified statistics property.
     * @param id		the property identifier on which statistics
     * 					are to be reset.
     * @return	the operation status code.
     */
    static native int clearNativeStatProperty(int id);

    /**
     * Obtains a snapshot of the specified native statistics property.
     * @param id	the property identifier on which a snapshot of 
     * 				statistics is requested.
     * @return	the statistics snapshot for the specified property.
     */
    static native Object getNativeStatProperty(int id);

    /**
     * Obtains the type of the property with the specified property ID.
     * @param id	properties identifier.
     * @return 	the property type corresponding to the property ID.
     */
    static native int getPropertyDataType(int id);

    /**
     * Obtains the property class name for the specified property ID.
     * @param id	property identifier.
     * @return	the property class name.
     */
    static native String getPropertyClass(int id);

    /**
     * Reads the string value for the specified property ID.
     * @param id	property identifier.
     * @return	the string representation of the property value.
     */
    static native String readStringValue(int id);

    /**
     * Reads the byte value for the specified property ID.
     * @param id	property identifier.
     * @return	the byte representation of the property value. 
     */
    static native byte readByteValue(int id);

    /**
     * Reads the short value for the specified property ID.
     * @param id	property identifier.
     * @return	the short representation of the property value.
     */
    static native short readShortValue(int id);

    /**
     * Reads the long value for the specified property ID.
     * @param id	property identifier.
     * @return	the long representation of the property value.
     */
    static native long readLongValue(int id);

    /**
     * Reads the integer value for the specified property ID.
     * @param id	property ID.
     * @return	the integer representation of the property value.
     */
    static native int readIntValue(int id);

    /**
     * Reads the character value for the specified property ID.
     * @param id	property ID.
     * @return	the character representation of the property value.
     */
    static native char readCharValue(int id);

    /**
     * Reads the byte array value for the specified property ID.
     * @param id	property ID.
     * @return	the byte array representation of the property value.
     */
    static native byte[] readByteArrayValue(int id);

    /**
     * Obtains the size of the property value for the specified property ID.
     * @param id	property ID.
     * @return the size of the property value  for the specified property ID.
     */
    static native int readByteArrayValueSize(int id);

    /**
     * Reads the boolean value for the specified property ID
     * @param id	property ID.
     * @return	the boolean representation of the property value.
     */
    static native boolean readBooleanValue(int id);

    /**
     * Writes the specified property value for the specified property ID.
     * @param id	property ID.
     * @param value	string value.
     * @return	value written
     */
    static native boolean writeStringValue(int id, String value);

    /**
     * Writes the specified property value for the specified property ID.
     * @param id	property ID.
     * @param value	byte value.
     * @return	value written
     */
    static native boolean writeByteValue(int id, byte value);

    /**
     * Writes the specified property value for the specified property ID.
     * @param id	property ID.
     * @param value	integer value.
     * @return	value written
     */
    static native boolean writeIntValue(int id, int value);

    /**
     * Writes the specified property value for the specified property ID.
     * @param id	the property ID.
     * @param value	short value.
     * @return	value written
     */
    static native boolean writeShortValue(int id, short value);

    /**
     * Writes the specified property value for the specified property ID.
     * @param id	the property ID.
     * @param value	long value.
     * @return	value written
     */
    static native boolean writeLongValue(int id, long value);

    /**
     * Writes the specified property value for the specified property ID.
     * @param id	property ID.
     * @param value	char value.
     * @return	value written
     */
    static native boolean writeCharValue(int id, char value);

    /**
     * Writes the specified property value for the specified property ID.
     * @param id	property ID.
     * @param value	boolean value.
     * @return	value written
     */
    static native boolean writeBooleanValue(int id, boolean value);

}
