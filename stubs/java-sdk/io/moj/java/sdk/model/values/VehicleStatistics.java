/*
 * Stand-in for the vendor client library io.moj.java.sdk (VehicleStatistics); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class VehicleStatistics  {
    @SerializedName("AverageFuelEfficiency")
    private FuelEfficiency averageFuelEfficiency;
    @SerializedName("EstimatedFuelLevel")
    private FuelLevel estimatedFuelLevel;
    @SerializedName("EstimatedFuelVolume")
    private Volume estimatedFuelVolume;
    @SerializedName("CurrentRange")
    private Distance currentRange;
    @SerializedName("TotalRange")
    private Distance totalRange;

    public VehicleStatistics() {
    }

    public FuelEfficiency getAverageFuelEfficiency() {
        return averageFuelEfficiency;
    }

    public void setAverageFuelEfficiency(FuelEfficiency averageFuelEfficiency) {
        this.averageFuelEfficiency = averageFuelEfficiency;
    }

    public FuelLevel getEstimatedFuelLevel() {
        return estimatedFuelLevel;
    }

    public void setEstimatedFuelLevel(FuelLevel estimatedFuelLevel) {
        this.estimatedFuelLevel = estimatedFuelLevel;
    }

    public Volume getEstimatedFuelVolume() {
        return estimatedFuelVolume;
    }

    public void setEstimatedFuelVolume(Volume estimatedFuelVolume) {
        this.estimatedFuelVolume = estimatedFuelVolume;
    }

    public Distance getCurrentRange() {
        return currentRange;
    }

    public void setCurrentRange(Distance currentRange) {
        this.currentRange = currentRange;
    }

    public Distance getTotalRange() {
        return totalRange;
    }

    public void setTotalRange(Distance totalRange) {
        this.totalRange = totalRange;
    }
}
