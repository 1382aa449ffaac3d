/*
 * Gives each status a code from 0 to 2, and resolves codes back to constants through a lookup map
 * built once at class load.
 */
package cip.sipcc;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CcmStatus {
    NONE(0),
    STANDBY(1),
    ACTIVE(2);

    private int _code;

    private CcmStatus(int code) {
        this._code = code;
    }

    public int getCode() {
        return _code;
    }

    private static final Map<Integer, CcmStatus> lookup
            = new HashMap<Integer, CcmStatus>();

    static {
        for (CcmStatus c : EnumSet.allOf(CcmStatus.class)) {
            lookup.put(c.getCode(), c);
        }
    }

    /**
     * An unknown code yields null.
     */
    public static CcmStatus get(int code) {
        return lookup.get(code);
    }
}
