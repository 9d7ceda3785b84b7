/*
 * Maps zone kinds to integer codes 0 to 2 and back; fromValue returns null for unmatched codes
 * such as 3 or -1.
 */
package io.moj.m4m.java.messaging.constant.enums;

public enum ZoneType {
    GEO_ZONE(0),
    BLE_PROXIMITY_ZONE(1),
    WIFI_PROXIMITY_ZONE(2);

    private int _value;

    ZoneType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static ZoneType fromValue(int value) {
        for (ZoneType type : ZoneType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }

        return null;
    }
}
