/*
 * Stand-in for the vendor client library io.moj.java.sdk (SpeedingViolation); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class SpeedingViolation  {
    @SerializedName("StartLocation")
    private Location startLocation;
    @SerializedName("EndLocation")
    private Location endLocation;
    @SerializedName("StartTimestamp")
    private String startTimestamp;
    @SerializedName("EndTimestamp")
    private String endTimestamp;
    @SerializedName("Polyline")
    private String polyline;
    @SerializedName("AverageSpeedDelta")
    private Speed averageSpeedDelta;
    @SerializedName("MaxSpeedDelta")
    private Speed maxSpeedDelta;

    public SpeedingViolation() {
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public Speed getAverageSpeedDelta() {
        return averageSpeedDelta;
    }

    public void setAverageSpeedDelta(Speed averageSpeedDelta) {
        this.averageSpeedDelta = averageSpeedDelta;
    }

    public Speed getMaxSpeedDelta() {
        return maxSpeedDelta;
    }

    public void setMaxSpeedDelta(Speed maxSpeedDelta) {
        this.maxSpeedDelta = maxSpeedDelta;
    }
}
