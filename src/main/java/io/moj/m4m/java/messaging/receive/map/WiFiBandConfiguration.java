/*
 * Maps the four Wi-Fi band settings to the integer codes 0 to 3 and back.
 */
package io.moj.m4m.java.messaging.receive.map;

public enum WiFiBandConfiguration {

    BAND_CONFIGURATION_RESERVED(0),
    BAND_CONFIGURATION_24GHZ_ON_5GHZ_OFF(1),
    BAND_CONFIGURATION_24GHZ_OFF_5GHZ_ON(2),
    BAND_CONFIGURATION_BOTH_ON(3);

    private int value;

    WiFiBandConfiguration(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in order. A code with no matching constant, such as 4, returns null
     * instead of throwing.
     */
    public static WiFiBandConfiguration fromValue(int v) {
        for (WiFiBandConfiguration c : WiFiBandConfiguration.values()) {
            if (v == c.getValue()) {
                return c;
            }
        }
        return null;
    }

}
