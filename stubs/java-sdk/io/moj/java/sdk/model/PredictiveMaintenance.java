/*
 * Stand-in for the vendor client library io.moj.java.sdk (PredictiveMaintenance); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class PredictiveMaintenance  {
    @SerializedName("BatteryPredictiveWarning")
    private PredictiveWarning batteryPredictiveWarning;
    @SerializedName("AirFilterPredictiveWarning")
    private PredictiveWarning airFilterPredictiveWarning;

    public PredictiveMaintenance() {
    }

    public PredictiveWarning getBatteryPredictiveWarning() {
        return batteryPredictiveWarning;
    }

    public void setBatteryPredictiveWarning(PredictiveWarning batteryPredictiveWarning) {
        this.batteryPredictiveWarning = batteryPredictiveWarning;
    }

    public PredictiveWarning getAirFilterPredictiveWarning() {
        return airFilterPredictiveWarning;
    }

    public void setAirFilterPredictiveWarning(PredictiveWarning airFilterPredictiveWarning) {
        this.airFilterPredictiveWarning = airFilterPredictiveWarning;
    }
}
