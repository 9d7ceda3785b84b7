/*
 * Stand-in for the vendor client library io.moj.java.sdk (unit enum VoltageUnit); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.math.UnitConverter;

/** Unit with its size in the base unit (factor); JSON name is the key. */
public enum VoltageUnit {
    @SerializedName("Volts") VOLTS("Volts", 1),
    @SerializedName("MilliVolts") MILLIVOLTS("MilliVolts", 0.001);

    private final String key;
    private final double factor;

    VoltageUnit(String key, double factor) {
        this.key = key;
        this.factor = factor;
    }

    public String getKey() {
        return key;
    }

    public static VoltageUnit fromKey(String key) {
        for (VoltageUnit unit : values()) {
            if (unit.key.equalsIgnoreCase(key)) return unit;
        }
        return null;
    }

    public UnitConverter convertTo(VoltageUnit unit) {
        return new UnitConverter(factor / unit.factor, 0, false);
    }
}
