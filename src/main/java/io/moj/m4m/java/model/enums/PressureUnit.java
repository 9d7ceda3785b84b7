package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Pressure; the default unit is kilopascals. Each constant holds its size in the default unit.
 */
public enum PressureUnit implements BaseUnit<PressureUnit> {
    KILOPASCALS(1),
    PASCALS(0.001),
    BAR(100),
    PSI(6.894757293);

    private final double inDefault;

    PressureUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(PressureUnit unit) {
        // 1 BAR to PSI uses the factor 100 / 6.894757293 ≈ 14.50; 250 kPa converts to 2.5 bar.
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(KILOPASCALS).convert(value);
    }
}
