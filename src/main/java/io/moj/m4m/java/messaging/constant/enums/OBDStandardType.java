package io.moj.m4m.java.messaging.constant.enums;

/**
 * Represents the enum value of OBD standard type
 */
public enum OBDStandardType {
    /**
     * An enum object represents the value of 1
     */
    OBD_II_CARB(1),

    /**
     * An enum object represents the value of 2
     */
    OBD_EPA(2),

    /**
     * An enum object represents the value of 3
     */
    OBD_OBD_II(3),

    /**
     * An enum object represents the value of 4
     */
    OBD_I(4),

    /**
     * An enum object represents the value of 5
     */
    NOT_OBD(5),

    /**
     * An enum object represents the value of 6
     */
    EOBD(6),

    /**
     * An enum object represents the value of 7
     */
    EOBD_OBD_II(7),

    /**
     * An enum object represents the value of 8
     */
    EOBD_OBD(8),

    /**
     * An enum object represents the value of 9
     */
    EOBD_OBD_OBD_II(9),

    /**
     * An enum object represents the value of 10
     */
    JOBD(10),

    /**
     * An enum object represents the value of 11
     */
    JOBD_OBD_II(11),

    /**
     * An enum object represents the value of 12
     */
    JOBD_EOBD(12),

    /**
     * An enum object represents the value of 13
     */
    JOBD_EOBD_OBD_II(13),

    /**
     * An enum object represents the value of 17
     */
    EMD(17),

    /**
     * An enum object represents the value of 18
     */
    EMD_PLUS(18),

    /**
     * An enum object represents the value of 19
     */
    HDOBD1(19),

    /**
     * An enum object represents the value of 20
     */
    HDOBD2(20),

    /**
     * An enum object represents the value of 21
     */
    WWH_OBD(21),

    /**
     * An enum object represents the value of 23
     */
    HD_EOBD_I(23),

    /**
     * An enum object represents the value of 24
     */
    HD_EOBD_I_N(24),

    /**
     * An enum object represents the value of 25
     */
    HD_EOBD_II(25),

    /**
     * An enum object represents the value of 26
     */
    HD_EOBD_II_N(26),

    /**
     * An enum object represents the value of 28
     */
    OBDBR_1(28),

    /**
     * An enum object represents the value of 29
     */
    OBDBR_2(29),

    /**
     * An enum object represents the value of 30
     */
    KODB(30),

    /**
     * An enum object represents the value of 31
     */
    IOBD_I(31),

    /**
     * An enum object represents the value of 32
     */
    IOBD_II(32),

    /**
     * An enum object represents the value of 33
     */
    HD_EOBD_IV(33);



    /**
     * Codes are not contiguous. 14 to 16, 22 and 27 have no constant, and the largest is 33,
     * spread over 28 constants.
     */
    private int value;

    /**
     * Set the initial value
     *
     * @param data data
     */
    OBDStandardType(int data) {
        value = data;
    }

    /**
     * Get the value
     *
     * @return int
     */
    public int getValue() {
        return value;
    }

    /**
     * Get enum from value
     *
     * @param val value
     * @return enum value
     */
    public static OBDStandardType fromValue(int val) {
        // Compares the field directly rather than through getValue, with the same result. A code
        // in a gap, 0, a negative, or anything above 33 returns null, so callers must handle null.
        for (OBDStandardType obdStandardType : OBDStandardType.values()) {
            if (obdStandardType.value == val) {
                return obdStandardType;
            }
        }
        return null;
    }
}
