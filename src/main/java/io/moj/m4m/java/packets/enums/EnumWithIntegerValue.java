/*
 * Contract for enum constants that carry a fixed integer code, which EnumUtils matches on.
 */
package io.moj.m4m.java.packets.enums;

public interface EnumWithIntegerValue {
    int getIntegerValue();
}
