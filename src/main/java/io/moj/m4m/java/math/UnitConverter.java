/*
 * Contract implemented by Multiplier and Divider: map one double value to another.
 */
package io.moj.m4m.java.math;

public interface UnitConverter {
    double convert(double value);
}
