/*
 * Stand-in for the vendor client library io.moj.java.sdk (unit enum VolumeUnit); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.math.UnitConverter;

/** Unit with its size in the base unit (factor); JSON name is the key. */
public enum VolumeUnit {
    @SerializedName("Gallons") GALLONS("Gallons", 3.785411784),
    @SerializedName("Liters") LITERS("Liters", 1);

    private final String key;
    private final double factor;

    VolumeUnit(String key, double factor) {
        this.key = key;
        this.factor = factor;
    }

    public String getKey() {
        return key;
    }

    public static VolumeUnit fromKey(String key) {
        for (VolumeUnit unit : values()) {
            if (unit.key.equalsIgnoreCase(key)) return unit;
        }
        return null;
    }

    public UnitConverter convertTo(VolumeUnit unit) {
        return new UnitConverter(factor / unit.factor, 0, false);
    }
}
