package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Air flow rate; the default unit is grams per second. Each constant holds its size in the default unit.
 */
public enum AirFlowRateUnit implements BaseUnit<AirFlowRateUnit> {
    GRAMS_PER_SECOND(1),
    KILOGRAMS_PER_HOUR(1000.0 / 3600),
    /**
     * Grams per pound over seconds per minute; 1 lb/min converts to about 7.56 g/s.
     */
    POUNDS_PER_MINUTE(453.59237 / 60);

    private final double inDefault;

    AirFlowRateUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(AirFlowRateUnit unit) {
        // The factor is this unit's size over the target's: 1 kg/h to g/s gives 1000 / 3600 ≈
        // 0.278.
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(GRAMS_PER_SECOND).convert(value);
    }
}
