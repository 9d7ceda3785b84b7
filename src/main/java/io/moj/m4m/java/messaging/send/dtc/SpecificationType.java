/*
 * Maps the two specification kinds to the digit that CodeBuilder places second.
 */
package io.moj.m4m.java.messaging.send.dtc;

public enum SpecificationType {
    GENERAL_CODE(0),
    VEHICLE_CODE(1);

    private final int value;

    SpecificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }}
