package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "trip_detection.speed_check": the GPS speed check and the transition API. */
public class GpsConfig {
    /**
     * Gson keeps these initial values for keys missing from the configuration.
     */
    @SerializedName("trans_api_enabled") private boolean transApiEnabled = true;
    /**
     * Units follow the suffixes: _sec in seconds, _ms in milliseconds.
     */
    @SerializedName("trans_api_refresh_sec") private int transApiRefreshSec = 3600;
    @SerializedName("geo_response_ms") private int geoResponseMs = 5000;
    /**
     * A default of 0 for the start delay and both no-transition values.
     */
    @SerializedName("gps_start_delay_sec") private int gpsStartDelaySec = 0;
    @SerializedName("max_geo_dur_sec") private int maxGeoDurSec = 180;
    @SerializedName("max_bt_dur_sec") private int maxBtDurSec = 300;
    @SerializedName("gps_on_interval_sec") private int gpsOnIntervalSec = 30;
    @SerializedName("gps_valid_loc_count") private int gpsValidLocCount = 10;
    @SerializedName("gps_restart_delay_sec") private int gpsRestartDelaySec = 60;
    @SerializedName("gps_no_trans_end_delay_sec") private int gpsNoTransitionEndGpsDelaySec = 0;
    @SerializedName("gps_no_trans_end_timeout_sec") private int gpsNoTransitionEndTimeoutSec = 0;

    public boolean isTransApiEnabled() { return transApiEnabled; }
    /**
     * Returns the same flag as isTransApiEnabled.
     */
    public boolean isTransitionEnabled() { return transApiEnabled; }
    public int getTransApiRefreshSec() { return transApiRefreshSec; }
    public int getGeoResponseMs() { return geoResponseMs; }
    public int getGpsStartDelaySec() { return gpsStartDelaySec; }
    public int getMaxGeoDurSec() { return maxGeoDurSec; }
    public int getMaxBtDurSec() { return maxBtDurSec; }
    public int getGpsOnIntervalSec() { return gpsOnIntervalSec; }
    public int getGpsValidLocCount() { return gpsValidLocCount; }
    public int getGpsRestartDelaySec() { return gpsRestartDelaySec; }
    public int getGpsNoTransitionEndGpsDelaySec() { return gpsNoTransitionEndGpsDelaySec; }
    public int getGpsNoTransitionEndTimeoutSec() { return gpsNoTransitionEndTimeoutSec; }
}
