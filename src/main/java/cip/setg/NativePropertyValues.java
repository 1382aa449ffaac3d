/*
 * Holds set, state and power priority codes as package-private int constants in a single sequence
 * from -1 to 19. The private constructor keeps the class from being instantiated.
 */
package cip.setg;

final class NativePropertyValues
{
    /**
     * This is the only negative value. Set codes -1, 0 and 14 are interleaved with the state
     * codes, so a value's kind cannot be told from its range.
     */
    static final int SET_DHCP_DISABLED   = -1;

    static final int SET_DHCP_FAST       =  0;

    static final int STATE_DHCP_BOUND    =  1;

    static final int STATE_DHCP_DISABLED =  2;

    static final int STATE_CDP_INIT      =  3;

    static final int STATE_DHCP_RESYNC   =  4;

    static final int STATE_DHCP_INIT     =  5;

    static final int STATE_DHCP_REBOOT   =  6;

    static final int STATE_DHCP_REQUESTING = 7;

    static final int STATE_DHCP_RENEWING = 8;

    static final int STATE_DHCP_REBINDING = 9;

    static final int STATE_DHCP_INVALID = 10;

    static final int STATE_DHCP_UNRECOGNIZED = 11;

    static final int STATE_DHCP_WAITING_COLDBOOT_TIMEOUT = 12;

    static final int STATE_CDP_BOUND =  13;

    static final int SET_DHCP_COLDBOOT =  14;

    static final int STATE_DHCP_DISABLED_DUP_IP =  15;
    
    /**
     * Power priority codes 16 to 19 continue the same numbering, so every constant here is
     * distinct.
     */
    static final int POWER_PRIORITY_UNKNOWN = 16;
    
    static final int POWER_PRIORITY_LOW = 17;
    
    static final int POWER_PRIORITY_HIGH = 18;
    
    static final int POWER_PRIORITY_CRITICAL = 19;
    
    private NativePropertyValues() {
    }
}
