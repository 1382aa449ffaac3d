/*
 * Holds port setting codes as package-private int constants numbered 0 through 18 with no gaps.
 * The private constructor keeps the class from being instantiated.
 */
package cip.setg;

final class NativePortProperty
{
    static final int AUTO_NEGOTIATE                  = 0;

    static final int TEN_MB_HALF                     = 1;

    static final int ONE_HUNDRED_MB_HALF             = 2;

    static final int TEN_MB_FULL                     = 3;

    static final int ONE_HUNDRED_MB_FULL             = 4;

    static final int TEN_MB_HALF_AUTO                = 5;

    static final int ONE_HUNDRED_MB_HALF_AUTO        = 6;

    static final int TEN_MB_FULL_AUTO                = 7;

    static final int ONE_HUNDRED_MB_FULL_AUTO        = 8;

    static final int NO_LINK_AUTO                    = 9;

    static final int NO_LINK                         = 10;

    /**
     * Codes 11 to 14 are the no-link variants of the 10 and 100 settings, numbered after NO_LINK
     * instead of beside their linked counterparts.
     */
    static final int PORTCFG_VAL_10H_NOLINK          = 11;

    static final int PORTCFG_VAL_10F_NOLINK          = 12;

    static final int PORTCFG_VAL_100H_NOLINK         = 13;

    static final int PORTCFG_VAL_100F_NOLINK         = 14;

    /**
     * The 1000 codes, 15 to 17, come after all the 10 and 100 codes, so numeric order does not
     * follow speed.
     */
    static final int ONE_THOUSAND_MB_FULL            = 15;

    static final int ONE_THOUSAND_MB_FULL_AUTO       = 16;

    static final int PORTCFG_VAL_1000F_NOLINK        = 17;
    
    static final int DISABLED                        = 18;
    

    private NativePortProperty() {
    }
}
