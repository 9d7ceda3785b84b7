package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enum values for SubReasonType
 */
public enum SubReasonType {
    /**
     * An enum object represents the value of 0
     */
    NONE(0),

    /**
     * An enum object represents the value of 1
     */
    HARSH_ACCELERATION(1),

    /**
     * An enum object represents the value of 2
     */
    HARSH_BREAKING(2),

    /**
     * An enum object represents the value of 3
     */
    HARSH_RIGHT_TURN(3),

    /**
     * An enum object represents the value of 4
     */
    HARSH_LEFT_TURN(4),

    /**
     * An enum object represents the value of 5
     */
    HARSH_UPWARDS(5),

    /**
     * An enum object represents the value of 6
     */
    HARSH_DOWNWARDS(6),

    /**
     * An enum object represents the value of 7
     */
    CRASH(7),

    /**
     * An enum object represents the value of 8
     */
    POST_CRASH(8);

    /**
     * The code is read through getType, and this enum has no fromValue, so mapping a number back
     * to a constant has to be done by the caller.
     */
    private final int type;
    SubReasonType(int type) {
        this.type = type;
    }

    /**
     * Get the value of the instance
     *
     * @return int
     */
    public int getType() {
        return type;
    }
}
