package io.moj.m4m.java.messaging.constant.enums;

/**
 * DTC Status ENUM
 */
public enum DTCStatus {
    /**
     * Zero means the code was already reported, and 1 means it is being reported for the first
     * time.
     */
    ALREADY_REPORTED(0),
    BEING_REPORTED_FIRST_TIME(1);

    private int value;

    DTCStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the DTC Status Enum for the specified value
     *
     * @param value
     * @return DTCStatus
     */
    public static DTCStatus fromValue(int value) {
        // Any value other than 0 or 1 returns null.
        for (DTCStatus dtcStatus : values()) {
            if (value == dtcStatus.getValue()) {
                return dtcStatus;
            }
        }
        return null;
    }

}
