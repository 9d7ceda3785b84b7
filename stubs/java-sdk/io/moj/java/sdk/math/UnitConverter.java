/*
 * Stand-in for the vendor client library io.moj.java.sdk (unit conversion); written from the app's calls.
 */
package io.moj.java.sdk.math;

/** Converts a value from one unit to another: {@code to = from * factor + offset}, or its reciprocal form. */
public class UnitConverter {
    private final double factor;
    private final double offset;
    private final boolean reciprocal;

    public UnitConverter(double factor, double offset, boolean reciprocal) {
        this.factor = factor;
        this.offset = offset;
        this.reciprocal = reciprocal;
    }

    public double convert(double value) {
        if (reciprocal) {
            return value == 0 ? 0 : factor / value;
        }
        return value * factor + offset;
    }

    public float convert(float value) {
        return (float) convert((double) value);
    }

    public float convert(int value) {
        return (float) convert((double) value);
    }
}
