package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "CrashDetection". */
public class CrashDetectionConfig {
    @SerializedName("silent") private boolean silentCrashDetection;
    @SerializedName("detection_retry_window_sec") private int detectionRetryWindowSec = 300;
    @SerializedName("updates_retry_window_sec") private int updatesRetryWindowSec = 600;
    @SerializedName("sync_max_duration_sec") private int syncMaxDurationSec = 1800;
    @SerializedName("gps_trail_max_duration_sec") private int gpsTrailMaxDurationSec = 120;

    public boolean isSilentCrashDetection() { return silentCrashDetection; }
    public int getDetectionRetryWindowSec() { return detectionRetryWindowSec; }
    public int getUpdatesRetryWindowSec() { return updatesRetryWindowSec; }
    public int getSyncMaxDurationSec() { return syncMaxDurationSec; }
    public int getGpsTrailMaxDurationSec() { return gpsTrailMaxDurationSec; }
}
