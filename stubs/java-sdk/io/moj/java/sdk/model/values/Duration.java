/*
 * Stand-in for the vendor client library io.moj.java.sdk (Duration); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Duration  {
    @SerializedName("Value")
    private Double value;
    @SerializedName("BaseValue")
    private Double baseValue;

    public Duration() {
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(Double baseValue) {
        this.baseValue = baseValue;
    }
}
