package unnamed;

import com.google.gson.annotations.SerializedName;

public class DetectionConfig {

    /**
     * Field names in quotes are the JSON keys Gson reads and writes; any field missing from the
     * input keeps the default shown here.
     */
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
