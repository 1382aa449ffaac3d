/*
 * Associates five transport kinds with codes 0 to 4 and converts in both directions through
 * getCode and the lookup map.
 */
package cip.sipcc;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CcmTransportType {
    NONE(0),
    TCP(1),
    UDP(2),
    TLS(3),
    TCP_TMP(4);

    private int _code;

    private CcmTransportType(int code) {
        this._code = code;
    }

    public int getCode() {
        return _code;
    }

    private static final Map<Integer, CcmTransportType> lookup
            = new HashMap<Integer, CcmTransportType>();

    static {
        for (CcmTransportType c : EnumSet.allOf(CcmTransportType.class)) {
            lookup.put(c.getCode(), c);
        }
    }

    /**
     * Returns null when the code is outside 0 to 4, so callers must check the result before using
     * it.
     */
    public static CcmTransportType get(int code) {
        return lookup.get(code);
    }
}
