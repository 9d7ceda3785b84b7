/*
 * Configuration values with built-in defaults, read from JSON by Gson. The class has an implicit
 * no-argument constructor, so Gson runs the field initializers, and any key missing from the JSON
 * keeps the default shown on its field.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class DetectionConfig {

    @SerializedName("cf_mileage")
    private float cfMileage = 1.27f;
    @SerializedName("cf_time")
    private int cfTime = 238;
    @SerializedName("max_distance_m")
    private int maxDistanceM = 4828; //3mil
    @SerializedName("min_distance_m")
    private int minDistanceM = 0;
    @SerializedName("use_api")
    private String useApi = "google";
    @SerializedName("batch_interval_sec")
    private long batchIntervalSec = 60;
    @SerializedName("sensor_threshold")
    private float sensorThreshold = 0.5f;
    /**
     * Its JSON key has a _sec suffix that the field name lacks. getMaxDataAge returns the raw
     * stored number without converting units.
     */
    @SerializedName("max_data_age_sec")
    private long maxDataAge = 3600;

    public long getBatchIntervalSec() {
        return batchIntervalSec;
    }

    public float getSensorThreshold() {
        return sensorThreshold;
    }

    public long getMaxDataAge() {
        return maxDataAge;
    }

    public float getCfMileage() {
        return cfMileage;
    }

    public int getCfTime() {
        return cfTime;
    }

    public int getMaxDistanceM() {
        return maxDistanceM;
    }
}
