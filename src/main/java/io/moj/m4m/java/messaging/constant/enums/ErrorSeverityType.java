package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enums for error severity value.
 */
public enum ErrorSeverityType {
    /**
     * Codes are 0, 1 and 2 in declaration order.
     */
    WARNING(0),
    CRITICAL(1),
    FATAL(2);

    private int value;

    /**
     * Initial the value
     *
     * @param val value
     */
    ErrorSeverityType(int val) {
        value = val;
    }

    /**
     * Get the value
     *
     * @return integer
     */
    public int getValue() {
        return value;
    }

    /**
     * Get enum from value
     *
     * @param val value
     * @return enum value
     */
    public static ErrorSeverityType fromValue(int val) {
        // Returns null for any code not in 0 to 2; nothing is thrown.
        for (ErrorSeverityType severity : ErrorSeverityType.values()) {
            if (val == severity.getValue()) {
                return severity;
            }
        }
        return null;
    }
}
