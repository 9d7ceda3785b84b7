package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents OperationStatusCode values
 */
public enum OperationStatusCode {
    /**
     * SUCCESS is 0 and FAILURE jumps to 255, so codes 4 to 254 have no constant.
     */
    SUCCESS(0),
    INVALID_VALUE(1),
    INVALID_FORMAT(2),
    OUT_OF_RANGE(3),
    FAILURE(255);

    private int value;

    /**
     * Setup value
     *
     * @param num value
     */
    OperationStatusCode(int num) {
        value = num;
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
    public static OperationStatusCode fromValue(int val) {
        // Those unassigned codes, and negatives, return null.
        for (OperationStatusCode operationStatusCode : OperationStatusCode.values()) {
            if (val == operationStatusCode.getValue()) {
                return operationStatusCode;
            }
        }
        return null;
    }
}
