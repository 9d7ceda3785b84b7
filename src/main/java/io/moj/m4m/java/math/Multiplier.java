/*
 * Scales the input by a fixed factor, e.g. factor 0.5 turns 10 into 5.
 */
package io.moj.m4m.java.math;

public class Multiplier implements UnitConverter {

    private final double conversion;

    public Multiplier(double conversion) {
        this.conversion = conversion;
    }

    @Override
    public double convert(double value) {
        return conversion * value;
    }

}
