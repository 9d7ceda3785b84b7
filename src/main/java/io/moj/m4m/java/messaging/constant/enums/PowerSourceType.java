package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enums for power source
 */
public enum PowerSourceType {
    INTERNAL_BATTERY(0),
    EXTERNAL_BATTERY(1),
    EXTERNAL_POWER_SUPPLY(2);

    /**
     * Codes 0 to 2; assigned only in the constructor.
     */
    private int value;

    /**
     * Set the initial value
     *
     * @param value int
     */
    PowerSourceType(int value) {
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

    /**
     * Get enum from the value
     *
     * @param value value
     * @return enum value
     */
    public static PowerSourceType fromValue(int value) {
        // Reads the field directly, which matches getValue. Any code outside 0 to 2 returns null.
        for (PowerSourceType powerSourceType : PowerSourceType.values()) {
            if (value == powerSourceType.value) {
                return powerSourceType;
            }
        }
        return null;
    }
}
