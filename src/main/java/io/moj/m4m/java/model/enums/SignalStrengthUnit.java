package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Received signal power; the default unit is dBm (decibels relative to one milliwatt).
 */
public enum SignalStrengthUnit implements BaseUnit<SignalStrengthUnit> {
    DBM,
    MILLIWATTS;

    @Override
    public UnitConverter convertTo(SignalStrengthUnit unit) {
        if (unit == this) {
            return new Multiplier(1);
        }
        // The scale is logarithmic, so no factor fits: 100 mW gives 20 dBm, 0 dBm gives 1 mW, 0 mW
        // gives negative infinity.
        return unit == DBM ? value -> 10 * Math.log10(value) : value -> Math.pow(10, value / 10);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(DBM).convert(value);
    }
}
