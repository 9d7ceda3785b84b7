package io.moj.m4m.java.messaging.constant.enums;

/**
 * Aligned Type ENUM
 */
public enum AlignedType {
    NOT_ALIGNED(0), ALIGNED(1);

    private int value;

    AlignedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the Aligned Type Enum for the specified value
     *
     * @param value
     * @return AlignedType
     */
    public static AlignedType fromValue(int value) {
        // Only 0 and 1 map to a constant.
        for (AlignedType alignedType : values()) {
            if (value == alignedType.value) {
                return alignedType;
            }
        }
        // Any other number, including negatives, returns null.
        return null;
    }

}
