/*
 * Converts an integer back to the constant of an integer-valued enum by scanning every constant.
 */
package io.moj.m4m.java.packets.enums;

public class EnumUtils {
    public static <T extends Enum<T> & EnumWithIntegerValue> T getEnumValue(int enumValue, Class<T> enumType) {
        T[] values = enumType.getEnumConstants();
        for (int i = 0 ; i < values.length ; i++) {
            EnumWithIntegerValue e = values[i];
            // The first match wins. For example, 1 with M4MCompressionType gives DEFLATE, and 2
            // throws below.
            if (e.getIntegerValue() == enumValue) {
                return values[i];
            }
        }

        throw new IllegalArgumentException(String.format("The value %d is not a valid value for the enum", enumValue));
    }
}
