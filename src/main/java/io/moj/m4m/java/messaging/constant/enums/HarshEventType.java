package io.moj.m4m.java.messaging.constant.enums;

/**
 * Harsh acceleration & braking event type
 */
public enum HarshEventType {
    /**
     * Harsh acceleration
     */
    ACCELERATION(0),
    /**
     * Harsh deceleration
     */
    DECELERATION(1),
    /**
     * Harsh right turn
     */
    RIGHT_TURN(2),
    /**
     * Harsh left turn
     */
    LEFT_TURN(3),
    /**
     * Harsh upward driving
     */
    UPWARD(4),
    /**
     * Harsh downward driving
     */
    DOWNWARD(5);

    /**
     * Codes 0 to 5 in declaration order. These differ from the harsh codes in SubReasonType, which
     * start at 1, so the two must not be converted by number.
     */
    private int value;

    /**
     * Initial the value
     *
     * @param val value
     */
    HarshEventType(int val) {
        value = val;
    }

    /**
     * Get the value
     *
     * @return int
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
    public static HarshEventType fromValue(int val) {
        // Unmatched codes such as 6 or -1 return null.
        for (HarshEventType harshEventType : HarshEventType.values()) {
            if (val == harshEventType.getValue()) {
                return harshEventType;
            }
        }
        return null;
    }
}
