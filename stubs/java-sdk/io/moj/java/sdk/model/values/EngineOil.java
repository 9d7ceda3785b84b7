/*
 * Stand-in for the vendor client library io.moj.java.sdk (EngineOil); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class EngineOil  {
    @SerializedName("EngineOilLevelWarning")
    private String engineOilLevelWarning;
    @SerializedName("EngineOilTemperature")
    private Boolean engineOilTemperature;
    @SerializedName("EngineOilPressureLowWarning")
    private Boolean engineOilPressureLowWarning;
    @SerializedName("Timestamp")
    private String timestamp;

    public EngineOil() {
    }

    public String getEngineOilLevelWarning() {
        return engineOilLevelWarning;
    }

    public void setEngineOilLevelWarning(String engineOilLevelWarning) {
        this.engineOilLevelWarning = engineOilLevelWarning;
    }

    public Boolean getEngineOilTemperature() {
        return engineOilTemperature;
    }

    public void setEngineOilTemperature(Boolean engineOilTemperature) {
        this.engineOilTemperature = engineOilTemperature;
    }

    public Boolean getEngineOilPressureLowWarning() {
        return engineOilPressureLowWarning;
    }

    public void setEngineOilPressureLowWarning(Boolean engineOilPressureLowWarning) {
        this.engineOilPressureLowWarning = engineOilPressureLowWarning;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
