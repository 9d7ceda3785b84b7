/*
 * Stand-in for the vendor client library io.moj.java.sdk (Settings); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.Speed;
import java.util.List;

public class Settings  {
    @SerializedName("SpeedThreshold")
    private Speed speedThreshold;
    @SerializedName("DisturbanceThreshold")
    private Settings.DisturbanceSensitivity disturbanceThreshold;
    @SerializedName("Geofences")
    private List<String> geofences;
    @SerializedName("EnableTripStartActivity")
    private Boolean enableTripStartActivity;
    @SerializedName("EnableTripCompletedActivity")
    private Boolean enableTripCompletedActivity;
    @SerializedName("EnableLowFuelActivity")
    private Boolean enableLowFuelActivity;
    @SerializedName("EnableSpeedActivity")
    private Boolean enableSpeedActivity;
    @SerializedName("EnableTowActivity")
    private Boolean enableTowActivity;
    @SerializedName("EnableCheckEngineActivity")
    private Boolean enableCheckEngineActivity;
    @SerializedName("EnableDtcActivity")
    private Boolean enableDtcActivity;
    @SerializedName("EnableLowBatteryActivity")
    private Boolean enableLowBatteryActivity;
    @SerializedName("EnableRecallActivity")
    private Boolean enableRecallActivity;
    @SerializedName("EnableServiceBulletinActivity")
    private Boolean enableServiceBulletinActivity;
    @SerializedName("EnableMaintenanceActivity")
    private Boolean enableMaintenanceActivity;
    @SerializedName("EnableDisturbanceActivity")
    private Boolean enableDisturbanceActivity;
    @SerializedName("EnableAccidentActivity")
    private Boolean enableAccidentActivity;
    @SerializedName("EnableDeviceUnpluggedActivity")
    private Boolean enableDeviceUnpluggedActivity;
    @SerializedName("EnableVehicleConnectedActivity")
    private Boolean enableVehicleConnectedActivity;
    @SerializedName("EnableGeofenceActivity")
    private Boolean enableGeofenceActivity;
    @SerializedName("EnableAccidentE911Activity")
    private Boolean enableAccidentE911Activity;
    @SerializedName("EnableAccidentSOSActivity")
    private Boolean enableAccidentSOSActivity;
    @SerializedName("EnableDeviceUpdatedActivity")
    private Boolean enableDeviceUpdatedActivity;
    @SerializedName("EnableSMSActivity")
    private Boolean enableSMSActivity;
    @SerializedName("EnableVehicleCompatibilityActivity")
    private Boolean enableVehicleCompatibilityActivity;
    @SerializedName("EnableMainFirmwareCompatibilityActivity")
    private Boolean enableMainFirmwareCompatibilityActivity;
    @SerializedName("EnableHardwareVersionCompatibilityActivity")
    private Boolean enableHardwareVersionCompatibilityActivity;
    @SerializedName("EnableServiceScheduleActivity")
    private Boolean enableServiceScheduleActivity;
    @SerializedName("EnableAirFilterMaintenanceActivity")
    private Boolean enableAirFilterMaintenanceActivity;

    public Settings() {
    }

    public Speed getSpeedThreshold() {
        return speedThreshold;
    }

    public void setSpeedThreshold(Speed speedThreshold) {
        this.speedThreshold = speedThreshold;
    }

    public Settings.DisturbanceSensitivity getDisturbanceThreshold() {
        return disturbanceThreshold;
    }

    public void setDisturbanceThreshold(Settings.DisturbanceSensitivity disturbanceThreshold) {
        this.disturbanceThreshold = disturbanceThreshold;
    }

    public List<String> getGeofences() {
        return geofences;
    }

    public void setGeofences(List<String> geofences) {
        this.geofences = geofences;
    }

    public Boolean getEnableTripStartActivity() {
        return enableTripStartActivity;
    }

    public void setEnableTripStartActivity(Boolean enableTripStartActivity) {
        this.enableTripStartActivity = enableTripStartActivity;
    }

    public Boolean getEnableTripCompletedActivity() {
        return enableTripCompletedActivity;
    }

    public void setEnableTripCompletedActivity(Boolean enableTripCompletedActivity) {
        this.enableTripCompletedActivity = enableTripCompletedActivity;
    }

    public Boolean getEnableLowFuelActivity() {
        return enableLowFuelActivity;
    }

    public void setEnableLowFuelActivity(Boolean enableLowFuelActivity) {
        this.enableLowFuelActivity = enableLowFuelActivity;
    }

    public Boolean getEnableSpeedActivity() {
        return enableSpeedActivity;
    }

    public void setEnableSpeedActivity(Boolean enableSpeedActivity) {
        this.enableSpeedActivity = enableSpeedActivity;
    }

    public Boolean getEnableTowActivity() {
        return enableTowActivity;
    }

    public void setEnableTowActivity(Boolean enableTowActivity) {
        this.enableTowActivity = enableTowActivity;
    }

    public Boolean getEnableCheckEngineActivity() {
        return enableCheckEngineActivity;
    }

    public void setEnableCheckEngineActivity(Boolean enableCheckEngineActivity) {
        this.enableCheckEngineActivity = enableCheckEngineActivity;
    }

    public Boolean getEnableDtcActivity() {
        return enableDtcActivity;
    }

    public void setEnableDtcActivity(Boolean enableDtcActivity) {
        this.enableDtcActivity = enableDtcActivity;
    }

    public Boolean getEnableLowBatteryActivity() {
        return enableLowBatteryActivity;
    }

    public void setEnableLowBatteryActivity(Boolean enableLowBatteryActivity) {
        this.enableLowBatteryActivity = enableLowBatteryActivity;
    }

    public Boolean getEnableRecallActivity() {
        return enableRecallActivity;
    }

    public void setEnableRecallActivity(Boolean enableRecallActivity) {
        this.enableRecallActivity = enableRecallActivity;
    }

    public Boolean getEnableServiceBulletinActivity() {
        return enableServiceBulletinActivity;
    }

    public void setEnableServiceBulletinActivity(Boolean enableServiceBulletinActivity) {
        this.enableServiceBulletinActivity = enableServiceBulletinActivity;
    }

    public Boolean getEnableMaintenanceActivity() {
        return enableMaintenanceActivity;
    }

    public void setEnableMaintenanceActivity(Boolean enableMaintenanceActivity) {
        this.enableMaintenanceActivity = enableMaintenanceActivity;
    }

    public Boolean getEnableDisturbanceActivity() {
        return enableDisturbanceActivity;
    }

    public void setEnableDisturbanceActivity(Boolean enableDisturbanceActivity) {
        this.enableDisturbanceActivity = enableDisturbanceActivity;
    }

    public Boolean getEnableAccidentActivity() {
        return enableAccidentActivity;
    }

    public void setEnableAccidentActivity(Boolean enableAccidentActivity) {
        this.enableAccidentActivity = enableAccidentActivity;
    }

    public Boolean getEnableDeviceUnpluggedActivity() {
        return enableDeviceUnpluggedActivity;
    }

    public void setEnableDeviceUnpluggedActivity(Boolean enableDeviceUnpluggedActivity) {
        this.enableDeviceUnpluggedActivity = enableDeviceUnpluggedActivity;
    }

    public Boolean getEnableVehicleConnectedActivity() {
        return enableVehicleConnectedActivity;
    }

    public void setEnableVehicleConnectedActivity(Boolean enableVehicleConnectedActivity) {
        this.enableVehicleConnectedActivity = enableVehicleConnectedActivity;
    }

    public Boolean getEnableGeofenceActivity() {
        return enableGeofenceActivity;
    }

    public void setEnableGeofenceActivity(Boolean enableGeofenceActivity) {
        this.enableGeofenceActivity = enableGeofenceActivity;
    }

    public Boolean getEnableAccidentE911Activity() {
        return enableAccidentE911Activity;
    }

    public void setEnableAccidentE911Activity(Boolean enableAccidentE911Activity) {
        this.enableAccidentE911Activity = enableAccidentE911Activity;
    }

    public Boolean getEnableAccidentSOSActivity() {
        return enableAccidentSOSActivity;
    }

    public void setEnableAccidentSOSActivity(Boolean enableAccidentSOSActivity) {
        this.enableAccidentSOSActivity = enableAccidentSOSActivity;
    }

    public Boolean getEnableDeviceUpdatedActivity() {
        return enableDeviceUpdatedActivity;
    }

    public void setEnableDeviceUpdatedActivity(Boolean enableDeviceUpdatedActivity) {
        this.enableDeviceUpdatedActivity = enableDeviceUpdatedActivity;
    }

    public Boolean getEnableSMSActivity() {
        return enableSMSActivity;
    }

    public void setEnableSMSActivity(Boolean enableSMSActivity) {
        this.enableSMSActivity = enableSMSActivity;
    }

    public Boolean getEnableVehicleCompatibilityActivity() {
        return enableVehicleCompatibilityActivity;
    }

    public void setEnableVehicleCompatibilityActivity(Boolean enableVehicleCompatibilityActivity) {
        this.enableVehicleCompatibilityActivity = enableVehicleCompatibilityActivity;
    }

    public Boolean getEnableMainFirmwareCompatibilityActivity() {
        return enableMainFirmwareCompatibilityActivity;
    }

    public void setEnableMainFirmwareCompatibilityActivity(Boolean enableMainFirmwareCompatibilityActivity) {
        this.enableMainFirmwareCompatibilityActivity = enableMainFirmwareCompatibilityActivity;
    }

    public Boolean getEnableHardwareVersionCompatibilityActivity() {
        return enableHardwareVersionCompatibilityActivity;
    }

    public void setEnableHardwareVersionCompatibilityActivity(Boolean enableHardwareVersionCompatibilityActivity) {
        this.enableHardwareVersionCompatibilityActivity = enableHardwareVersionCompatibilityActivity;
    }

    public Boolean getEnableServiceScheduleActivity() {
        return enableServiceScheduleActivity;
    }

    public void setEnableServiceScheduleActivity(Boolean enableServiceScheduleActivity) {
        this.enableServiceScheduleActivity = enableServiceScheduleActivity;
    }

    public Boolean getEnableAirFilterMaintenanceActivity() {
        return enableAirFilterMaintenanceActivity;
    }

    public void setEnableAirFilterMaintenanceActivity(Boolean enableAirFilterMaintenanceActivity) {
        this.enableAirFilterMaintenanceActivity = enableAirFilterMaintenanceActivity;
    }

    public enum DisturbanceSensitivity {
        @SerializedName("Low") LOW("Low"),
        @SerializedName("Medium") MEDIUM("Medium"),
        @SerializedName("High") HIGH("High");
    
        private final String key;
    
        DisturbanceSensitivity(String key) {
            this.key = key;
        }
    
        public String getKey() {
            return key;
        }
    
        public static DisturbanceSensitivity fromKey(String key) {
            for (DisturbanceSensitivity s : values()) {
                if (s.key.equalsIgnoreCase(key)) return s;
            }
            return null;
        }
    }
}
