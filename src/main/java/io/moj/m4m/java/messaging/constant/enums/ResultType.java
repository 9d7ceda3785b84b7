package io.moj.m4m.java.messaging.constant.enums;

/**
 * Result type of an operation
 */
public enum ResultType {
    /**
     * Operation was successful
     */
    SUCCESS(1),
    /**
     * Internal error
     */
    INTERNAL_ERROR(2),
    /**
     * Request was malformed
     */
    MALFORMED(3);

    /**
     * Codes start at 1 for SUCCESS, unlike OperationStatusCode, where success is 0.
     */
    private int value;

    /**
     * Initial the value
     *
     * @param val value
     */
    ResultType(int val) {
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
    public static ResultType fromValue(int val) {
        // So 0, negatives and anything above 3 return null.
        for (ResultType resultType : ResultType.values()) {
            if (val == resultType.getValue()) {
                return resultType;
            }
        }
        return null;
    }
}
