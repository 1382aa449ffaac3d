/*
 * Maps each failover target to a code, 0 or 1, and back again through getCode and a static lookup
 * map built once at class load.
 */
package cip.sipcc;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CcmFailoverIndicator {
    TO_CCM(0),
    TO_SRST(1);

    private int _code;

    private CcmFailoverIndicator(int code) {
        this._code = code;
    }

    public int getCode() {
        return _code;
    }

    private static final Map<Integer, CcmFailoverIndicator> lookup
            = new HashMap<Integer, CcmFailoverIndicator>();

    static {
        for (CcmFailoverIndicator c : EnumSet.allOf(CcmFailoverIndicator.class)) {
            lookup.put(c.getCode(), c);
        }
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static CcmFailoverIndicator get(int code) {
        return lookup.get(code);
    }
}
