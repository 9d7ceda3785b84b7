package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Constants;
import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Volume; the default unit is litres. Each constant holds its size in the default unit.
 */
public enum VolumeUnit implements BaseUnit<VolumeUnit> {
    LITRES(1),
    MILLILITRES(0.001),
    /**
     * A gallon is 1 / GALLONS_PER_LITRE litres; 2 LITRES to MILLILITRES multiplies by 1 / 0.001 =
     * 1000.
     */
    GALLONS(1 / Constants.GALLONS_PER_LITRE);

    private final double inDefault;

    VolumeUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(VolumeUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(LITRES).convert(value);
    }
}
