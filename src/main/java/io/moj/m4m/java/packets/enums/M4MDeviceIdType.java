/*
 * Device identifier kinds, each tied to an integer code that EnumUtils can resolve.
 */
package io.moj.m4m.java.packets.enums;

public enum M4MDeviceIdType implements EnumWithIntegerValue {
    IMEI(0),
    SERIAL_NUMBER(1);

    M4MDeviceIdType(int value) {
        this.value = value;
    }

    @Override
    public int getIntegerValue() {
        return this.value;
    }

    private int value;
}
