package io.moj.m4m.java.messaging.constant.enums;

/**
 * Seat belt status enum value
 */
public enum SeatBeltStatus {
    /**
     * Belted
     */
    BELTED(0),
    /**
     * Unbelted
     */
    UNBELTED(1);

    /**
     * 0 is belted and 1 is unbelted.
     */
    private int value;

    /**
     * Setup value
     *
     * @param val value enum
     */
    SeatBeltStatus(int val) {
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
    public static SeatBeltStatus fromValue(int val) {
        // Codes other than 0 and 1 return null rather than a default.
        for (SeatBeltStatus seatBeltStatus : SeatBeltStatus.values()) {
            if (val == seatBeltStatus.getValue()) {
                return seatBeltStatus;
            }
        }
        return null;
    }
}
