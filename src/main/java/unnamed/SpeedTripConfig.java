package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "trip_detection.freq_loc": frequent-location zones that end trips. */
public class SpeedTripConfig {
    @SerializedName("enabled") private boolean enabled;
    /**
     * 300 seconds, 5 minutes, when the key is absent.
     */
    @SerializedName("last_drv_spd_timeout_sec") private int lastDrvSpdTimeoutSec = 300;
    @SerializedName("min_trip_distance_m") private int minTripDistanceM = 500;
    @SerializedName("zones") private java.util.ArrayList<NearbyZoneDetector.Zone> zones;

    public boolean isEnabled() { return enabled; }
    public int getLastDrvSpdTimeoutSec() { return lastDrvSpdTimeoutSec; }
    public int getMinTripDistanceM() { return minTripDistanceM; }
    /**
     * When no zones are configured, a new empty list is returned each call, so additions to it are
     * not kept.
     */
    public java.util.ArrayList<NearbyZoneDetector.Zone> getZones() {
        return zones == null ? new java.util.ArrayList<NearbyZoneDetector.Zone>() : zones;
    }
}
