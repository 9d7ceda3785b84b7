package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "trip_detection.motion_activity": the activity transition API. */
public class SpeedCheckConfig {
    /**
     * Gson keeps this initializer when the key is absent, so the API is on by default.
     */
    @SerializedName("enabled") private boolean enabled = true;

    public boolean isEnabled() { return enabled; }
}
