package io.moj.m4m.java.messaging.constant.enums;

/**
 * Light type
 */
public enum LightType {
    /**
     * Red
     */
    RED(0),

    /**
     * Green
     */
    GREEN(1),

    /**
     * Blue
     */
    BLUE(2),

    /**
     * Magenta
     */
    MAGENTA(3),

    /**
     * Cyan
     */
    CYAN(4),

    /**
     * Yellow
     */
    YELLOW(5),

    /**
     * White
     */
    WHITE(6);

    /**
     * Code for the colour; assigned only in the constructor.
     */
    private int value;

    /**
     * Initial the value
     *
     * @param val value
     */
    LightType(int val) {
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
    public static LightType fromValue(int val) {
        // Returns the first constant, in declaration order, whose code equals val, and null when
        // none does.
        for (LightType lightType : LightType.values()) {
            if (val == lightType.getValue()) {
                return lightType;
            }
        }
        return null;
    }
}
