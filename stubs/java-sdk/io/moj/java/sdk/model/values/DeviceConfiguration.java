/*
 * Stand-in for the vendor client library io.moj.java.sdk (DeviceConfiguration); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class DeviceConfiguration  {
    @SerializedName("DisturbanceThreshold")
    private DeviceConfiguration.DisturbanceThreshold disturbanceThreshold;
    @SerializedName("TimeToLive")
    private Long timeToLive;

    public DeviceConfiguration() {
    }

    public DeviceConfiguration.DisturbanceThreshold getDisturbanceThreshold() {
        return disturbanceThreshold;
    }

    public void setDisturbanceThreshold(DeviceConfiguration.DisturbanceThreshold disturbanceThreshold) {
        this.disturbanceThreshold = disturbanceThreshold;
    }

    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public enum DisturbanceThreshold {
        @SerializedName("Low") LOW("Low"),
        @SerializedName("Medium") MEDIUM("Medium"),
        @SerializedName("High") HIGH("High");
    
        private final String key;
    
        DisturbanceThreshold(String key) {
            this.key = key;
        }
    
        public String getKey() {
            return key;
        }
    
        public static DisturbanceThreshold fromKey(String key) {
            for (DisturbanceThreshold t : values()) {
                if (t.key.equalsIgnoreCase(key)) return t;
            }
            return null;
        }
    }
}
