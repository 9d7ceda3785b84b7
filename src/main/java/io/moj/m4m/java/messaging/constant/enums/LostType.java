package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enum values for Lost
 */
public enum LostType {
    /**
     * 0 deactivates and 1 activates; the codes are fixed by declaration.
     */
    DEACTIVATE(0),
    ACTIVATE(1);

    private int value;

    /**
     * Set the initial value
     *
     * @param val int
     */
    LostType(int val) {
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
    public static LostType fromValue(int val) {
        // Any other code returns null.
        for (LostType lostType : LostType.values()) {
            if (val == lostType.getValue()) {
                return lostType;
            }
        }
        return null;
    }
}
