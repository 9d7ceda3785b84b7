package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enums for service support type
 */

public enum ServiceSupportType {
    /**
     * Codes are large and adjacent, 6144 and 6145, and fromValue matches them exactly.
     */
    GENERIC_ACCESS(6144),
    ALERT_NOTIFICATION_SERVICE(6145);

    private final int value;

    /**
     * Set the initial value
     *
     * @param value object
     */
    ServiceSupportType(int value) {
        this.value = value;
    }

    /**
     * Get the value
     *
     * @return int
     */
    public int getValue() {
        return value;
    }

    /**
     * Get enum from the value
     *
     * @param value value
     * @return enum value
     */
    public static ServiceSupportType fromValue(int value) {
        // Any other code, including 0, returns null.
        for (ServiceSupportType dataSupportType : ServiceSupportType.values()) {
            if (value == dataSupportType.getValue()) {
                return dataSupportType;
            }
        }
        return null;
    }

}
