package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enums for report type
 */
public enum ReportType {
    /**
     * Each string equals its constant's name.
     */
    ID_RPT("ID_RPT"),
    NW_CONN_RPT("NW_CONN_RPT"),
    MSG_STAT_RPT("MSG_STAT_RPT"),
    ERROR_RPT("ERROR_RPT"),
    WIFI_STAT_RPT("WIFI_STAT_RPT"),
    BT_STAT_RPT("BT_STAT_RPT"),
    SMS_RPT("SMS_RPT"),
    GPS_STATUS_RPT("GPS_STATUS_RPT"),
    DEV_CAP_RPT("DEV_CAP_RPT"),
    ACCL_DATA_RPT("ACCL_DATA_RPT"),
    VEH_ID_RPT("VEH_ID_RPT"),
    VEH_DTC_RPT("VEH_DTC_RPT"),
    VEH_TRIP_RPT("VEH_TRIP_RPT"),
    PT_ACTIVITY_RPT("PT_ACTIVITY_RPT");

    private final String type;

    /**
     * Set the init value
     *
     * @param str String
     */
    ReportType(final String str) {
        type = str;
    }

    /**
     * Get the value
     *
     * @return string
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
    public static ReportType fromValue(String val) {
        // A null val throws NullPointerException because equals is called on it. An unknown or
        // differently cased string returns null.
        for (ReportType reportType : ReportType.values()) {
            if (val.equals(reportType.getType())) {
                return reportType;
            }
        }
        return null;
    }
}
