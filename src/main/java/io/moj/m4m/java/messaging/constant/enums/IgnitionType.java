package io.moj.m4m.java.messaging.constant.enums;

/**
 * OBD ignition type
 */
public enum IgnitionType {
    /**
     * Spark operation
     */
    IGNITION_TYPE_SPARK(1),
    /**
     * Compression operation
     */
    IGNITION_TYPE_COMPRESSION(2);

    /**
     * Codes start at 1; there is no constant for 0.
     */
    private int value;

    /**
     * Setup value
     *
     * @param val value
     */
    IgnitionType(int val) {
        value = val;
    }

    /**
     * Get the value
     *
     * @return value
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
    public static IgnitionType fromValue(int val) {
        // So fromValue(0), like any code other than 1 or 2, returns null.
        for (IgnitionType ignitionType : IgnitionType.values()) {
            if (val == ignitionType.getValue()) {
                return ignitionType;
            }
        }
        return null;
    }
}
