/*
 * Maps each system to the one-letter prefix that CodeBuilder puts at the start of a code.
 */
package io.moj.m4m.java.messaging.send.dtc;

public enum SystemType {
    BODY_CODES("B"),
    CHASSIS_CODES("C"),
    POWERTRAIN_CODES("P"),
    NETWORK_VEHICLE_INTEGRATION_CODES("U");

    private final String letter;

    SystemType(String letter) {
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }
}
