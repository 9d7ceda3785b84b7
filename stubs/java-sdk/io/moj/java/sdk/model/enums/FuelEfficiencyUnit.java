/*
 * Stand-in for the vendor client library io.moj.java.sdk (fuel efficiency unit); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.math.UnitConverter;

/** Fuel efficiency units; LP100KM is the reciprocal kind (less is better). */
public enum FuelEfficiencyUnit {
    @SerializedName("MilesPerGallon") MPG("MilesPerGallon", 0.425143707, false),
    @SerializedName("LitersPerHundredKilometers") LP100KM("LitersPerHundredKilometers", 100, true),
    @SerializedName("KilometersPerLiter") KMPL("KilometersPerLiter", 1, false);

    private final String key;
    /** km per liter for one unit, or for the reciprocal kind the numerator of km/l = factor / value */
    private final double factor;
    private final boolean reciprocal;

    FuelEfficiencyUnit(String key, double factor, boolean reciprocal) {
        this.key = key;
        this.factor = factor;
        this.reciprocal = reciprocal;
    }

    public String getKey() {
        return key;
    }

    public UnitConverter convertTo(FuelEfficiencyUnit unit) {
        if (reciprocal == unit.reciprocal) {
            return reciprocal ? new UnitConverter(1, 0, false) : new UnitConverter(factor / unit.factor, 0, false);
        }
        // one side is km/l-like (x * f), the other is f' / km/l
        return reciprocal ? new UnitConverter(factor / unit.factor, 0, true) : new UnitConverter(unit.factor / factor, 0, true);
    }
}
