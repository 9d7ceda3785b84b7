package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents GPS fix status values
 */
public enum GpsFixStatus {
    /**
     * An enum object represents the value of 0
     */
    NOT_FIXED(0),

    /**
     * An enum object represents the value of 1
     */
    FIXED_PREVIOUSLY_KNOWN_LOCATION(1),

    /**
     * An enum object represents the value of 2
     */
    FIXED_REAL_TIME(2);

    /**
     * Same 0 to 2 codes as FixStatusType, but this enum has no fromValue, so turning a code back
     * into a constant needs a lookup elsewhere.
     */
    private int value;

    /**
     * Set the initial value
     *
     * @param value int
     */
    GpsFixStatus(int value) {
        this.value = value;
    }

    /**
     * Get the value
     *
     * @return int
     */
    public int getValue() {
        return value;
    }
}
