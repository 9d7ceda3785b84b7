/*
 * Stand-in for the vendor client library io.moj.java.sdk (Interval); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Interval  {
    @SerializedName("IntervalType")
    private String intervalType;
    @SerializedName("Value")
    private Double value;
    @SerializedName("Units")
    private String units;
    @SerializedName("InitialValue")
    private Double initialValue;

    public Interval() {
    }

    public String getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public Double getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Double initialValue) {
        this.initialValue = initialValue;
    }
}
