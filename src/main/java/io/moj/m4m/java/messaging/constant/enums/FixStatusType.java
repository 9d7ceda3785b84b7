package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enums for fix status values
 */
public enum FixStatusType {
    NOT_FIXED(0),
    FIXED_PREVIOUSLY_KNOWN_LOCATION(1),
    FIXED_REAL_TIME(2);

    /**
     * Final code for the fix state, 0 to 2; GpsFixStatus uses the same codes.
     */
    private final int value;

    /**
     * Set the initial value
     *
     * @param value int
     */
    FixStatusType(int value) {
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
     * Get enum from value
     *
     * @param value value
     * @return enum value
     */
    public static FixStatusType fromValue(int value) {
        // Codes other than 0, 1 and 2 return null.
        for (FixStatusType type : FixStatusType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return null;
    }
}
