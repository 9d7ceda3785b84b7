/*
 * Maps tire status codes 0 to 4 to enum constants and back. fromValue scans every constant in turn
 * and returns null for any code outside that set.
 */
package io.moj.m4m.java.messaging.constant.enums;

public enum TireStatus {
    UNKNOWN(0),
    NORMAL(1),
    LOW(2),
    FAULT(3),
    ALERT(4);

    private int _value;

    TireStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static TireStatus fromValue(int value) {
        for (TireStatus status : TireStatus.values()) {
            if (value == status.getValue()) {
                return status;
            }
        }

        return null;
    }
}
