package io.moj.m4m.java.messaging.constant.enums;

/**
 * Monitor status value
 */
public enum MonitorStatus {
    /**
     * Misfire
     */
    MISFIRE("MISFIRE"),

    /**
     * Fuel system
     */
    FUEL_SYS("FUEL_SYS"),

    /**
     * Comprehensive Component
     */
    COMPREHENSIVE_COMP("COMPREHENSIVE_COMP"),

    /**
     * Catalyst
     */
    CATALYST("CATALYST"),

    /**
     * Heated catalyst
     */
    HEATED_CATALYST("HEATED_CATALYST"),

    /**
     * Evaporation system
     */
    EVAP_SYS("EVAP_SYS"),

    /**
     * Secondary air system
     */
    SEC_AIR_SYS("SEC_AIR_SYS"),

    /**
     * AC refrigerant system
     */
    AC_REFRIGERANT_SYS("AC_REFRIGERANT_SYS"),

    /**
     * O2 sensor
     */
    O2_SENSOR("O2_SENSOR"),

    /**
     * O2 sensor heater
     */
    O2_SENSOR_HEATER("O2_SENSOR_HEATER"),

    /**
     * EGR system
     */
    EGR_SYS("EGR_SYS");

    /**
     * String for each monitor, equal to the constant's name; final and set once in the
     * constructor.
     */
    private final String type;

    /**
     * Setup value
     *
     * @param str String
     */
    MonitorStatus(final String str) {
        type = str;
    }

    /**
     * Get the value
     *
     * @return value
     */
    public String getType() {
        return type;
    }

    /**
     * Get enum from value
     *
     * @param val value
     * @return enum value
     */
    public static MonitorStatus fromValue(String val) {
        for (MonitorStatus monitorStatus : MonitorStatus.values()) {
            // equals is called on val, so a null argument throws NullPointerException. Matching is
            // exact and case-sensitive, and unknown strings give null.
            if (val.equals(monitorStatus.getType())) {
                return monitorStatus;
            }
        }
        return null;
    }
}
