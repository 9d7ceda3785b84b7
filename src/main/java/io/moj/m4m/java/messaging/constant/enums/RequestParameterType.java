package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents RequestParameterType values
 */
public enum RequestParameterType {
    /**
     * Strings equal the constant names, and fromValue below matches them exactly.
     */
    NTP_CLIENT_DATA("NTP_CLIENT_DATA"),
    SOURCE("SOURCE"),
    LAT("LAT"),
    LON("LON"),
    PACC("PACC"),
    NTP_SVR_DATA("NTP_SVR_DATA"),
    AGPS_SVR_DATA("AGPS_SVR_DATA");

    private final String type;

    /**
     * Setup value
     *
     * @param str String
     */
    RequestParameterType(final String str) {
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
    public static RequestParameterType fromValue(String val) {
        // A null val throws NullPointerException. Any string not listed, including lowercase
        // forms, returns null.
        for (RequestParameterType types : RequestParameterType.values()) {
            if (val.equals(types.getType())) {
                return types;
            }
        }
        return null;
    }
}
