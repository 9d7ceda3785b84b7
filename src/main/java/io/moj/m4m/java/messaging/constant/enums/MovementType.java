package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the movement type value
 */
public enum MovementType {
    /**
     * This means stationary
     */
    OFF(0),
    /**
     * This means moving
     */
    ON(1);

    /**
     * 0 means stationary and 1 means moving, per the constants above.
     */
    private int value;

    /**
     * Set the initial value
     *
     * @param val int
     */
    MovementType(int val) {
        value = val;
    }

    /**
     * Get the value
     *
     * @return integer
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
    public static MovementType fromValue(int val) {
        // Codes other than 0 and 1 return null, not OFF.
        for (MovementType movementType : MovementType.values()) {
            if (val == movementType.getValue()) {
                return movementType;
            }
        }
        return null;
    }
}
