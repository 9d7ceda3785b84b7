/*
 * Stand-in for the vendor client library io.moj.java.sdk (FuelLevel); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.RiskSeverity;

public class FuelLevel extends DeviceMeasurement {
    @SerializedName("FuelLevelUnit")
    private String fuelLevelUnit;
    @SerializedName("BaseFuelLevelUnit")
    private String baseFuelLevelUnit;
    @SerializedName("RiskSeverity")
    private RiskSeverity riskSeverity;

    public FuelLevel() {
    }

    public String getFuelLevelUnit() {
        return fuelLevelUnit;
    }

    public void setFuelLevelUnit(String fuelLevelUnit) {
        this.fuelLevelUnit = fuelLevelUnit;
    }

    public String getBaseFuelLevelUnit() {
        return baseFuelLevelUnit;
    }

    public void setBaseFuelLevelUnit(String baseFuelLevelUnit) {
        this.baseFuelLevelUnit = baseFuelLevelUnit;
    }

    public RiskSeverity getRiskSeverity() {
        return riskSeverity;
    }

    public void setRiskSeverity(RiskSeverity riskSeverity) {
        this.riskSeverity = riskSeverity;
    }
}
