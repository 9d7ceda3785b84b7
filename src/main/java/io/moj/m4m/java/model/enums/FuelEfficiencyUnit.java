package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Constants;
import io.moj.m4m.java.math.Divider;
import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Fuel efficiency; the default unit is kilometres per litre. A constant holds k with
 * km/l = k * value, or km/l = k / value for the volume-per-distance units (reciprocal, so
 * converting between the two kinds divides, and 0 stays 0).
 */
public enum FuelEfficiencyUnit implements BaseUnit<FuelEfficiencyUnit> {
    KILOMETERS_PER_LITRE(1, false),
    MILES_PER_GALLON(Constants.GALLONS_PER_LITRE / Constants.MILES_PER_KM, false),
    LITRES_PER_100_KILOMETERS(100, true);

    private final double k;
    private final boolean perDistance;

    FuelEfficiencyUnit(double k, boolean perDistance) {
        this.k = k;
        this.perDistance = perDistance;
    }

    @Override
    public UnitConverter convertTo(FuelEfficiencyUnit unit) {
        // Same kind: a plain ratio, flipped for per-distance units because their k divides the
        // value.
        if (perDistance == unit.perDistance) {
            return new Multiplier(perDistance ? unit.k / k : k / unit.k);
        }
        // Mixed kinds: 5 L/100 km gives 100 / 5 = 20 km/l, and 20 km/l gives 100 / 20 = 5 L/100
        // km.
        return new Divider(perDistance ? k / unit.k : unit.k / k);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(KILOMETERS_PER_LITRE).convert(value);
    }
}
