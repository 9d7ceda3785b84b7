/*
 * Stand-in for the vendor client library io.moj.java.sdk (Speed); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.SpeedUnit;

public class Speed extends DeviceMeasurement {
    @SerializedName("SpeedUnit")
    private SpeedUnit speedUnit;
    @SerializedName("BaseSpeedUnit")
    private SpeedUnit baseSpeedUnit;

    public Speed() {
    }

    public SpeedUnit getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(SpeedUnit speedUnit) {
        this.speedUnit = speedUnit;
    }

    public SpeedUnit getBaseSpeedUnit() {
        return baseSpeedUnit;
    }

    public void setBaseSpeedUnit(SpeedUnit baseSpeedUnit) {
        this.baseSpeedUnit = baseSpeedUnit;
    }
}
