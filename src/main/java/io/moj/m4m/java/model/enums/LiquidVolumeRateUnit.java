package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Constants;
import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Fuel rate (and fuel volume per trip); the default unit is litres per hour. Each constant holds its size in the default unit.
 */
public enum LiquidVolumeRateUnit implements BaseUnit<LiquidVolumeRateUnit> {
    LITRES_PER_HOUR(1),
    /**
     * 500 mL/h converts to 500 × 0.001 = 0.5 L/h; a gallon per hour is 1 / GALLONS_PER_LITRE
     * litres per hour.
     */
    MILLILITRES_PER_HOUR(0.001),
    GALLONS_PER_HOUR(1 / Constants.GALLONS_PER_LITRE);

    private final double inDefault;

    LiquidVolumeRateUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(LiquidVolumeRateUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(LITRES_PER_HOUR).convert(value);
    }
}
