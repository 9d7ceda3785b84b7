package io.moj.m4m.java.messaging.constant.enums;

/**
 * SMS encoding type for the message
 */
public enum SmsEncodingType {
    /**
     * Default GSM encoding
     */
    GSM_ENCODING(0),

    /**
     * USC2 encoding
     */
    USC2_ENCODING(1),

    /**
     * ASCII format
     */
    ASCII_ENCODING(3),

    /**
     * UTF8 encoding
     */
    UTF8_ENCODING(4);

    /**
     * Codes skip 2: GSM is 0, USC2 is 1, then ASCII is 3 and UTF8 is 4.
     */
    private int value;

    /**
     * Initial the value
     *
     * @param val value
     */
    SmsEncodingType(int val) {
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
    public static SmsEncodingType fromValue(int val) {
        // So fromValue(2) returns null, as does any code outside 0, 1, 3 and 4.
        for (SmsEncodingType encodingType : SmsEncodingType.values()) {
            if (val == encodingType.getValue()) {
                return encodingType;
            }
        }
        return null;
    }
}
