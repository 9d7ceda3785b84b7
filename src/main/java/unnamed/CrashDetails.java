/*
 * Gson payload for the crash_data section of a report: local time, location, address text and
 * battery level.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrashDetails {
    @SerializedName("local_dt")
    @Expose
    private String localDt;
    @SerializedName("location")
    @Expose
    private LocationFix location;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("bat_level")
    @Expose
    private Integer batLevel;

    public void setLocalDt(String localDt) {
        this.localDt = localDt;
    }

    /**
     * The only getter. It returns the same LocationFix instance that was set, or null before
     * setLocation runs.
     */
    public LocationFix getLocation() {
        return location;
    }

    public void setLocation(LocationFix location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBatLevel(Integer batLevel) {
        this.batLevel = batLevel;
    }
}
