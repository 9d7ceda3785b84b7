package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "trip_detection.connectivity_triggers": car Bluetooth and Wi-Fi triggers. */
public class ConnectivityTriggers {
    /**
     * A missing section is replaced by a default from the getters below, never null.
     */
    @SerializedName("car") private Trigger carSettings;
    @SerializedName("wifi") private Trigger wifiSettings;
    @SerializedName("wifi_events") private Trigger wifiEvents;
    @SerializedName("detection") private DetectionConfig detectionConfig;

    public static class Trigger {
        @SerializedName("enabled") boolean enabled;
        /**
         * The defaults apply when a key is absent from the JSON and also to the fresh Trigger the
         * getters return: disabled, 300 s, and 10.
         */
        @SerializedName("duration_sec") int durationSec = 300;
        @SerializedName("min_speed_count") int minSpeedCount = 10;

        public boolean isEnabled() { return enabled; }
        public int getDurationSec() { return durationSec; }
        public int getMinSpeedCount() { return minSpeedCount; }
    }

    public static class DetectionConfig {
        /**
         * An absent key leaves this false.
         */
        @SerializedName("use_api") boolean useApi;

        public boolean isUseApi() { return useApi; }
    }

    /**
     * A missing section yields a new default object on every call, so changes to it are not kept.
     */
    public Trigger getCarSettings() { return carSettings == null ? new Trigger() : carSettings; }
    public Trigger getWifiSettings() { return wifiSettings == null ? new Trigger() : wifiSettings; }
    public Trigger getWifiEvents() { return wifiEvents == null ? new Trigger() : wifiEvents; }
    public DetectionConfig getDetectionConfig() { return detectionConfig == null ? new DetectionConfig() : detectionConfig; }
}
