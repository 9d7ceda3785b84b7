package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Voltage; the default unit is millivolts. Each constant holds its size in the default unit.
 */
public enum VoltageUnit implements BaseUnit<VoltageUnit> {
    VOLTS(1000),
    MILLIVOLTS(1);

    private final double inDefault;

    VoltageUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(VoltageUnit unit) {
        // 12.6 VOLTS to MILLIVOLTS gives 12.6 × 1000 / 1 = 12600; the reverse divides by 1000.
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(MILLIVOLTS).convert(value);
    }
}
