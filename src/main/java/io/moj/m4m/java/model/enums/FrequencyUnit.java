package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Frequency; the default unit is hertz. Each constant holds its size in the default unit.
 */
public enum FrequencyUnit implements BaseUnit<FrequencyUnit> {
    HERTZ(1),
    KILOHERTZ(1000);

    private final double inDefault;

    FrequencyUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(FrequencyUnit unit) {
        // KILOHERTZ to HERTZ gives the factor 1000 / 1, so 2.4 kHz becomes 2400 Hz; the reverse
        // divides.
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(HERTZ).convert(value);
    }
}
