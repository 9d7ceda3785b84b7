package io.moj.m4m.java.messaging.constant.enums;

/**
 * Outcome of one device request in a server response.
 */
public enum RequestStatus {
    /**
     * Values start at 1, not 0, so fromValue(0) returns null like any other unknown value.
     */
    SUCCESS(1),
    FAILED(2);

    private final int value;

    RequestStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static RequestStatus fromValue(int value) {
        for (RequestStatus type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return null;
    }
}
