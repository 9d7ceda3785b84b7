/*
 * Fixed factors for converting kilometres to miles and litres to gallons.
 */
package io.moj.m4m.java.math;

public final class Constants {
    private Constants() {
    };

    public static final double MILES_PER_KM = 0.62137119223733;
    public static final double GALLONS_PER_LITRE = 0.26417205124156;
}
