/*
 * Stand-in for the vendor client library io.moj.java.sdk (enum ObjectType); written from the app's calls.
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;

public enum ObjectType {
    @SerializedName("Geofence") GEOFENCE("Geofence"),
    @SerializedName("SpeedLimit") SPEED_LIMIT("SpeedLimit"),
    @SerializedName("Battery") BATTERY("Battery"),
    @SerializedName("FuelLevel") FUEL_LEVEL("FuelLevel"),
    @SerializedName("CheckEngineLight") CHECK_ENGINE_LIGHT("CheckEngineLight"),
    @SerializedName("TirePressure") TIRE_PRESSURE("TirePressure"),
    @SerializedName("OilLevel") OIL_LEVEL("OilLevel"),
    @SerializedName("OilPressure") OIL_PRESSURE("OilPressure"),
    @SerializedName("Note") NOTE("Note"),
    @SerializedName("BatteryPrediction") BATTERY_PREDICTION("BatteryPrediction"),
    @SerializedName("AirFilterPrediction") AIR_FILTER_PREDICTION("AirFilterPrediction"),
    @SerializedName("Dtc") DTC("Dtc"),
    @SerializedName("Recall") RECALL("Recall"),
    @SerializedName("TelematicDevice") TELEMATIC_DEVICE("TelematicDevice"),
    @SerializedName("EmergencyIncident") EMERGENCY_INCIDENT("EmergencyIncident");

    private final String key;

    ObjectType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static ObjectType fromKey(String key) {
        for (ObjectType value : values()) {
            if (value.key.equalsIgnoreCase(key)) return value;
        }
        return null;
    }
}
