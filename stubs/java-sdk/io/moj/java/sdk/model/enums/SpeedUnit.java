/*
 * Stand-in for the vendor client library io.moj.java.sdk (unit enum SpeedUnit); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.math.UnitConverter;

/** Unit with its size in the base unit (factor); JSON name is the key. */
public enum SpeedUnit {
    @SerializedName("MilesPerHour") MILES_PER_HOUR("MilesPerHour", 1.609344),
    @SerializedName("KilometersPerHour") KILOMETERS_PER_HOUR("KilometersPerHour", 1);

    private final String key;
    private final double factor;

    SpeedUnit(String key, double factor) {
        this.key = key;
        this.factor = factor;
    }

    public String getKey() {
        return key;
    }

    public static SpeedUnit fromKey(String key) {
        for (SpeedUnit unit : values()) {
            if (unit.key.equalsIgnoreCase(key)) return unit;
        }
        return null;
    }

    public UnitConverter convertTo(SpeedUnit unit) {
        return new UnitConverter(factor / unit.factor, 0, false);
    }
}
