/*
 * Pairs each Wi-Fi security mode with an integer code from 0 to 7. getValue gives the code, and
 * fromValue reverses it by a linear scan over values().
 */
package io.moj.m4m.java.messaging.constant.enums;

public enum WifiSecurityType {
    DISABLED(0),
    WEP_64_BIT(1),
    WEP_128_BIT(2),
    WPA_PSK_WITH_TKIP(3),
    WPA_PSK_WITH_AES(4),
    WPA_2_PSK_WITH_TKIP(5),
    WPA_2_PSK_WITH_AES(6),
    WPA_WPA_2_PSK_WITH_TKIP_AES(7);

    private int _value;

    WifiSecurityType(int value) {
        _value = value;
    }

    public int getValue() {
        return  _value;
    }

    public static WifiSecurityType fromValue(int value) {
        for (WifiSecurityType type : WifiSecurityType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }

        // Codes outside 0 to 7 yield null rather than an exception, so callers must check the
        // result.
        return null;
    }
}
