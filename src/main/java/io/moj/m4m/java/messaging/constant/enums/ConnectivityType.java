package io.moj.m4m.java.messaging.constant.enums;

/**
 * Connectivity ENUM
 */
public enum ConnectivityType {
    // Network type is 2G
    TYPE_2G(0),
    // Network type is 3G
    TYPE_3G(1),
    // Network type is 4G
    TYPE_4G(2),
    // Network type is 5G
    TYPE_5G(3);

    private int value;

    ConnectivityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the Connectivity Type Enum for the specified value
     *
     * @param value
     * @return ConnectivityType
     */
    public static ConnectivityType fromValue(int value) {
        for (ConnectivityType connectivityType : values()) {
            // Any value outside 0 to 3 yields null.
            if (value == connectivityType.value) {
                return connectivityType;
            }
        }
        return null;
    }
}
