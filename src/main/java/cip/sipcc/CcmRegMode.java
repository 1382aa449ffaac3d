/*
 * Pairs three registration modes with codes 0 to 2, converted either way by getCode and get.
 */
package cip.sipcc;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CcmRegMode {
    REG_MODE_CCM(0),
    REG_MODE_SRST_CCM(1),
    REG_MODE_NON_CCM(2);

    private int _code;

    private CcmRegMode(int code) {
        this._code = code;
    }

    public int getCode() {
        return _code;
    }

    private static final Map<Integer, CcmRegMode> lookup
            = new HashMap<Integer, CcmRegMode>();

    static {
        // The map is filled here rather than in the constructor, because enum constants are built
        // before the lookup field is initialized.
        for (CcmRegMode c : EnumSet.allOf(CcmRegMode.class)) {
            lookup.put(c.getCode(), c);
        }
    }

    public static CcmRegMode get(int code) {
        return lookup.get(code);
    }
}
