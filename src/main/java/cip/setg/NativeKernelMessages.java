/*
 * Holds kernel message codes 0 through 6 as package-private int constants; the private constructor
 * means they are only read statically.
 */
package cip.setg;

final class NativeKernelMessages
{
    static final int NO_MESSAGE          = 0;

    static final int DUPLICATE_IP        = 1;

    static final int DHCP_TIMEOUT        = 2;

    static final int ADDRESS_RELEASED    = 3;

    static final int NO_DNS_SERVER       = 4;

    static final int NO_DEFAULT_ROUTER   = 5;

    static final int TFTP_DNS_ERROR      = 6;

    private NativeKernelMessages() {
    }
}
