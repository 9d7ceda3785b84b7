package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enums for DataReason values
 */
public enum DataReasonType {
    /**
     * Eenum object represents the value of STREAMING_DATA
     */
    STREAMING_DATA(0),
    /**
     * Eenum object represents the value of REQUEST_BY_SERVER
     */
    REQUEST_BY_SERVER(1),
    /**
     * Eenum object represents the value of DEVICE_TYPE_SPECIFIC
     */
    DEVICE_TYPE_SPECIFIC(2);

    /**
     * Wire code for each constant; assigned once in the constructor and never changed afterwards.
     */
    private int value;

    /**
     * Set the initial value
     *
     * @param val int
     */
    DataReasonType(int val) {
        value = val;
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
     * @param val value
     * @return enum value
     */
    public static DataReasonType fromValue(int val) {
        // Linear scan in declaration order. Any code other than 0, 1 or 2 returns null rather than
        // throwing, so callers must check the result.
        for (DataReasonType dataReasonType : DataReasonType.values()) {
            if (val == dataReasonType.getValue()) {
                return dataReasonType;
            }
        }
        return null;
    }
}
