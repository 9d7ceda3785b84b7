package io.moj.m4m.java.messaging.constant.enums;

/**
 * Kind of activity in a pet activity report.
 */
public enum ActivityType {
    REST(0),
    WALK(1),
    RUN(2);

    private final int value;

    ActivityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static ActivityType fromValue(int value) {
        // Values outside 0 to 2 give null, so callers must handle a null type.
        for (ActivityType type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return null;
    }
}
