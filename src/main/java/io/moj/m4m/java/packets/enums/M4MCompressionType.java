/*
 * Compression type codes; each constant holds the integer that EnumUtils resolves back to it.
 */
package io.moj.m4m.java.packets.enums;

public enum M4MCompressionType implements EnumWithIntegerValue {
    NO_COMPRESSION(0),
    DEFLATE(1);

    M4MCompressionType(int value) {
        this.value = value;
    }

    @Override
    public int getIntegerValue() {
        return this.value;
    }

    private int value;
}
