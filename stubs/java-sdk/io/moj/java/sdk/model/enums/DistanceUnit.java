/*
 * Stand-in for the vendor client library io.moj.java.sdk (unit enum DistanceUnit); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.math.UnitConverter;

/** Unit with its size in the base unit (factor); JSON name is the key. */
public enum DistanceUnit {
    @SerializedName("Kilometers") KILOMETERS("Kilometers", 1000),
    @SerializedName("Miles") MILES("Miles", 1609.344),
    @SerializedName("NauticalMiles") NAUTICAL_MILES("NauticalMiles", 1852),
    @SerializedName("Meters") METERS("Meters", 1),
    @SerializedName("Centimeters") CENTIMETERS("Centimeters", 0.01),
    @SerializedName("Millimeters") MILLIMETERS("Millimeters", 0.001),
    @SerializedName("Feet") FEET("Feet", 0.3048);

    private final String key;
    private final double factor;

    DistanceUnit(String key, double factor) {
        this.key = key;
        this.factor = factor;
    }

    public String getKey() {
        return key;
    }

    public static DistanceUnit fromKey(String key) {
        for (DistanceUnit unit : values()) {
            if (unit.key.equalsIgnoreCase(key)) return unit;
        }
        return null;
    }

    public UnitConverter convertTo(DistanceUnit unit) {
        return new UnitConverter(factor / unit.factor, 0, false);
    }
}
