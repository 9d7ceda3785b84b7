/*
 * Stand-in for the vendor client library io.moj.java.sdk (FuelEfficiency); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit;

public class FuelEfficiency extends DeviceMeasurement {
    @SerializedName("FuelEfficiencyUnit")
    private FuelEfficiencyUnit fuelEfficiencyUnit;
    @SerializedName("BaseFuelEfficiencyUnit")
    private FuelEfficiencyUnit baseFuelEfficiencyUnit;

    public FuelEfficiency() {
    }

    public FuelEfficiencyUnit getFuelEfficiencyUnit() {
        return fuelEfficiencyUnit;
    }

    public void setFuelEfficiencyUnit(FuelEfficiencyUnit fuelEfficiencyUnit) {
        this.fuelEfficiencyUnit = fuelEfficiencyUnit;
    }

    public FuelEfficiencyUnit getBaseFuelEfficiencyUnit() {
        return baseFuelEfficiencyUnit;
    }

    public void setBaseFuelEfficiencyUnit(FuelEfficiencyUnit baseFuelEfficiencyUnit) {
        this.baseFuelEfficiencyUnit = baseFuelEfficiencyUnit;
    }
}
