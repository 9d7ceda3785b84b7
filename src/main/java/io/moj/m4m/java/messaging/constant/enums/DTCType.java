package io.moj.m4m.java.messaging.constant.enums;

/**
 * DTC Type ENUM
 */
public enum DTCType {
    /**
     * Values 0, 1 and 2 are the current, pending and permanent kinds.
     */
    CURRENT_DTC(0),
    PENDING_DTC(1),
    PERMANENT_DTC(2);

    private int value;

    DTCType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the DTC Type Enum for the specified value
     *
     * @param value
     * @return DTCType
     */
    public static DTCType fromValue(int value) {
        // Any number outside 0 to 2 returns null.
        for (DTCType dtcType : values()) {
            if (value == dtcType.getValue()) {
                return dtcType;
            }
        }
        return null;
    }

}
