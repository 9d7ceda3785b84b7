package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Electric current; the default unit is milliamperes. Each constant holds its size in the default unit.
 */
public enum CurrentUnit implements BaseUnit<CurrentUnit> {
    AMPERES(1000),
    MILLIAMPERES(1);

    private final double inDefault;

    CurrentUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(CurrentUnit unit) {
        // 2.5 AMPERES to MILLIAMPERES gives 2.5 × 1000 / 1 = 2500; the reverse divides by 1000.
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(MILLIAMPERES).convert(value);
    }
}
