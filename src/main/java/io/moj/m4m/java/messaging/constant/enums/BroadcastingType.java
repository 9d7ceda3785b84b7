package io.moj.m4m.java.messaging.constant.enums;

/**
 * Broadcasting Type ENUM
 */
public enum BroadcastingType {
    /**
     * BROADCAST is 0 and HIDDEN is 1, so a zero value means broadcasting.
     */
    BROADCAST(0), HIDDEN(1);

    private int value;

    BroadcastingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the Broadcasting Type Enum for the specified value
     *
     * @param value
     * @return BroadcastingType
     */
    public static BroadcastingType fromValue(int value) {
        for (BroadcastingType broadcastingType : values()) {
            if (value == broadcastingType.getValue()) {
                return broadcastingType;
            }
        }
        // Values other than 0 and 1 yield null.
        return null;
    }

}
