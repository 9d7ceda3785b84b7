/*
 * Gson-mapped voice settings in which each flag is enabled only when its value is exactly 1. A
 * speech timeout of 0 falls back to the 30-second default.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class VoiceSettings {
    private  int defaultTimeoutSec = 30;

    @SerializedName("stats_enabled")
    int statsEnabled;

    @SerializedName("use_enabled")
    int useEnabled;

    @SerializedName("spch_timeout_sec")
    int speechTimeoutSec;

    public boolean isStatsEnabled() {
        return statsEnabled == 1;
    }

    public boolean isUseEnabled() {
        return useEnabled == 1;
    }

    public int getSpeechTimeoutSec() {
        return speechTimeoutSec == 0 ? defaultTimeoutSec : speechTimeoutSec;
    }
}
