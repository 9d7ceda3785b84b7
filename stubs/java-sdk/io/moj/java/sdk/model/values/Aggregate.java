/*
 * Stand-in for the vendor client library io.moj.java.sdk (Aggregate); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Aggregate  {
    @SerializedName("Average")
    private Float average;
    @SerializedName("Date")
    private String date;
    @SerializedName("EndDate")
    private Long endDate;
    @SerializedName("Min")
    private Double min;
    @SerializedName("Max")
    private Double max;
    @SerializedName("Units")
    private String units;
    @SerializedName("Count")
    private Integer count;
    @SerializedName("Total")
    private Double total;
    @SerializedName("TripCount")
    private Integer tripCount;

    public Aggregate() {
    }

    public Float getAverage() {
        return average;
    }

    public void setAverage(Float average) {
        this.average = average;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getTripCount() {
        return tripCount;
    }

    public void setTripCount(Integer tripCount) {
        this.tripCount = tripCount;
    }
}
