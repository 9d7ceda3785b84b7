package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "psm.standby": the standby-bucket reset timer. */
public class TripConfig {
    /**
     * Keys keep their JSON names; the getters give their meaning, such as timeout as the minimum
     * idle seconds.
     */
    @SerializedName("enabled") boolean enabled;
    @SerializedName("timeout") int timeout = 3600;
    @SerializedName("interval") int interval = 5;
    @SerializedName("delay") int delay = 3600;

    public boolean isEnabled() { return enabled; }
    public int getMinIdleSec() { return timeout; }
    public int getShowDurationSec() { return interval; }
    public int getBaseDelaySec() { return delay; }
}
