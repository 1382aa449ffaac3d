/*
 * Maps two reset kinds to codes 1 and 2 and back. No constant has code 0.
 */
package cip.sipcc;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DeviceResetType {
    RESET(1),
    RESTART(2);

    private int _code;

    private DeviceResetType(int code) {
        this._code = code;
    }

    public int getCode() {
        return _code;
    }

    private static final Map<Integer, DeviceResetType> lookup
            = new HashMap<Integer, DeviceResetType>();

    static {
        for (DeviceResetType c : EnumSet.allOf(DeviceResetType.class)) {
            lookup.put(c.getCode(), c);
        }
    }

    /**
     * Code 0, or any value besides 1 and 2, gives null, because the map holds only two keys.
     */
    public static DeviceResetType get(int code) {
        return lookup.get(code);
    }
}
