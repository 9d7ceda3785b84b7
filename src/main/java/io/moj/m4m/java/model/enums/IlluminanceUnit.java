package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Illuminance; the default unit is lux. Each constant holds its size in the default unit.
 */
public enum IlluminanceUnit implements BaseUnit<IlluminanceUnit> {
    LUX(1),
    /**
     * About 10.7639 lux per foot-candle, so 2 foot-candles convert to about 21.53 lux.
     */
    FOOT_CANDLES(10.763910417);

    private final double inDefault;

    IlluminanceUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(IlluminanceUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(LUX).convert(value);
    }
}
