package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents RequestIdType values
 */
public enum RequestIdType {
    DEV_REQ_TIME_SYNC("DEV_REQ_TIME_SYNC"),
    DEV_REQ_AGPS("DEV_REQ_AGPS");

    private final String type;

    /**
     * Setup value
     *
     * @param str String
     */
    RequestIdType(final String str) {
        type = str;
    }

    /**
     * Get the value
     *
     * @return value
     */
    public String getType() {
        return type;
    }

    /**
     * Get enum from value
     *
     * @param val value
     * @return enum value
     */
    public static RequestIdType fromValue(String val) {
        // Exact, case-sensitive match on the two strings. Null input throws NullPointerException,
        // and unknown input returns null.
        for (RequestIdType requestIdType : RequestIdType.values()) {
            if (val.equals(requestIdType.getType())) {
                return requestIdType;
            }
        }
        return null;
    }
}
