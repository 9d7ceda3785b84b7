package io.moj.m4m.java.messaging.constant.enums;

/**
 * Engine oil level warning status
 */
public enum EngineOilLevelWarningStatus {
    /**
     * No warning
     */
    NO_WARNING(0),
    /**
     * Oil low warning
     */
    OIL_LOW_WARNING(1),
    /**
     * Oil very low warning
     */
    OIL_VERY_LOW_WARNING(2),
    /**
     * Oil high warning
     */
    OIL_HIGH_WARNING(3);

    /**
     * Numeric code for the status, 0 through 3; assigned only in the constructor.
     */
    private int value;

    /**
     * Initial the value
     *
     * @param val value
     */
    EngineOilLevelWarningStatus(int val) {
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
    public static EngineOilLevelWarningStatus fromValue(int val) {
        // Codes outside 0 to 3 fall through the loop and return null instead of raising an
        // exception.
        for (EngineOilLevelWarningStatus warningStatus : EngineOilLevelWarningStatus.values()) {
            if (val == warningStatus.getValue()) {
                return warningStatus;
            }
        }
        return null;
    }

}
