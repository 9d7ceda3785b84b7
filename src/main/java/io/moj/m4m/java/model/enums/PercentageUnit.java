package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Share of a whole; the default unit is percent. Each constant holds its size in the default unit.
 */
public enum PercentageUnit implements BaseUnit<PercentageUnit> {
    PERCENT(1),
    /**
     * A fraction of 1 is 100 percent, so 0.25 FRACTION converts to 25 PERCENT and 50 PERCENT to
     * 0.5.
     */
    FRACTION(100);

    private final double inDefault;

    PercentageUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(PercentageUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(PERCENT).convert(value);
    }
}
