/*
 * Encryption type codes; each constant stores its integer, which EnumUtils uses for reverse
 * lookup.
 */
package io.moj.m4m.java.packets.enums;

public enum M4MEncryptionType implements EnumWithIntegerValue {
    NONE(0),
    AES256_CBC_WITH_PKCS7(1);

    private int value;

    M4MEncryptionType(int value) {
        this.value = value;
    }

    @Override
    public int getIntegerValue() {
        return this.value;
    }
}
