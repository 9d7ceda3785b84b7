package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enums for SentReasonType
 **/
public enum SentReasonType {
    /**
     * An enum object represents the value of STREAMING_DATA
     */
    STREAMING_DATA(0),

    /**
     * An enum object represents the value of REQUESTED_BY_SERVER
     */
    REQUESTED_BY_SERVER(1),

    /**
     * An enum object represents the value of DEVICE_TYPE_SPECIFIC
     **/
    DEVICE_TYPE_SPECIFIC(2);

    /**
     * Same three codes, 0 to 2, as DataReasonType; the constant names differ only in
     * REQUESTED_BY_SERVER.
     */
    private final int value;

    SentReasonType(int value) {
        this.value = value;
    }

    /**
     * Get the value
     *
     * @return value
     **/
    public int getValue() {
        return value;
    }

    /**
     * Get SentReasonType enum from its value
     *
     * @param value value
     * @return the corresponding result
     **/
    public static SentReasonType fromValue(int value) {
        // Any other code returns null.
        for (SentReasonType types : SentReasonType.values()) {
            if (value == types.getValue()) {
                return types;
            }
        }
        return null;
    }
}
