/*
 * Stand-in for the vendor client library io.moj.java.sdk (DeviceMeasurement); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class DeviceMeasurement  {
    @SerializedName("Value")
    private Float value;
    @SerializedName("BaseValue")
    private Float baseValue;

    public DeviceMeasurement() {
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public Float getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(Float baseValue) {
        this.baseValue = baseValue;
    }
}
