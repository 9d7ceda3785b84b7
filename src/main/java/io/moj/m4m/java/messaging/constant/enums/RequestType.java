package io.moj.m4m.java.messaging.constant.enums;

/**
 * What an on-demand telemetry request asks for: the GPS fix, telemetry values (named in its
 * REQ_TELEMETRY list) or reports (named in its REQ_REPORT list).
 */
public enum RequestType {
    GPS_TELEMETRY("GPS_TELEMETRY"),
    TELEMETRY("TELEMETRY"),
    REPORT("REPORT");

    private final String type;

    RequestType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null for an unknown string.
     */
    public static RequestType fromValue(String val) {
        for (RequestType requestType : values()) {
            // val must not be null, as it is the receiver of equals. Matching is case-sensitive,
            // so "report" returns null.
            if (val.equals(requestType.getType())) {
                return requestType;
            }
        }
        return null;
    }
}
