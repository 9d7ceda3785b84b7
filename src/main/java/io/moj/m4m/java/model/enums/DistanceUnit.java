package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Constants;
import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Distance; the default unit is meters. Each constant holds its size in the default unit.
 */
public enum DistanceUnit implements BaseUnit<DistanceUnit> {
    METERS(1),
    KILOMETERS(1000),
    /**
     * Meters in one mile, derived from Constants.MILES_PER_KM; FEET uses 0.3048 meters per foot.
     */
    MILES(1000 / Constants.MILES_PER_KM),
    FEET(0.3048);

    private final double inDefault;

    DistanceUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(DistanceUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(METERS).convert(value);
    }
}
