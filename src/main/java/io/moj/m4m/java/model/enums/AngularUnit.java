package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Angle; the default unit is degrees. Each constant holds its size in the default unit.
 */
public enum AngularUnit implements BaseUnit<AngularUnit> {
    DEGREES(1),
    /**
     * One radian is 180 / π ≈ 57.30 degrees, so π radians converts to 180 DEGREES.
     */
    RADIANS(180 / Math.PI);

    private final double inDefault;

    AngularUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(AngularUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(DEGREES).convert(value);
    }
}
