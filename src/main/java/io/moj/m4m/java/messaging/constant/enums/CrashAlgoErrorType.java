package io.moj.m4m.java.messaging.constant.enums;

/**
 * Crash Algo Status ENUM
 */
public enum CrashAlgoErrorType {
    /**
     * Zero means success; nonzero values report a problem.
     */
    SUCCESS(0),
    SIGNAL_IMPLAUSIBLE(1),
    ERROR(2);

    private int value;

    CrashAlgoErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the Crash Algo Status Enum for the specified value
     *
     * @param value
     * @return CrashAlgoErrorType
     */
    public static CrashAlgoErrorType fromValue(int value) {
        // Only 0, 1 and 2 map; anything else returns null.
        for (CrashAlgoErrorType crashAlgoErrorType : values()) {
            if (value == crashAlgoErrorType.getValue()) {
                return crashAlgoErrorType;
            }
        }
        return null;
    }

}
