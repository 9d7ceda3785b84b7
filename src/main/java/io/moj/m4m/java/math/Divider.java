/*
 * Returns the fixed factor divided by the input, e.g. factor 100 and input 4 give 25; zero returns
 * zero.
 */
package io.moj.m4m.java.math;

public class Divider implements UnitConverter {

    private final double conversion;

    public Divider(double conversion) {
        this.conversion = conversion;
    }

    @Override
    public double convert(double value) {
        if (value == 0) {
            return value;
        } else {
            return conversion / value;
        }
    }

}
