package io.moj.m4m.java.messaging.constant.enums;

/**
 * How the device's Wi-Fi gets its IP address.
 */
public enum IpType {
    DHCP(0),
    STATIC(1);

    private final int value;

    IpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static IpType fromValue(int value) {
        // Only 0 and 1 map to a type; any other value, such as 2, returns null.
        for (IpType type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return null;
    }
}
