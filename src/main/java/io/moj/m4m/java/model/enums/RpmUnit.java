package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Rotation speed; the default unit is revolutions per minute. Each constant holds its size in the default unit.
 */
public enum RpmUnit implements BaseUnit<RpmUnit> {
    REVOLUTIONS_PER_MINUTE(1),
    /**
     * One revolution per second is 60 per minute, so 50 rev/s converts to 3000 rpm and back.
     */
    REVOLUTIONS_PER_SECOND(60);

    private final double inDefault;

    RpmUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(RpmUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(REVOLUTIONS_PER_MINUTE).convert(value);
    }
}
