/*
 * A Gson model of four time values set by the caller. Every field carries @Expose, so all four are
 * written under their snake_case keys even by a Gson instance built to exclude fields without that
 * annotation.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimingRecord {
    @Expose
    @SerializedName("elapsed_time_ms")
    private long     elapsedTimeMs;
    @Expose
    @SerializedName("up_time_ms")
    private long     upTimeMs;
    @Expose
    @SerializedName("time_since_epoch_ms")
    private long     timeSinceEpochMs;
    @Expose
    @SerializedName("app_ref_time_dt")
    private String   appRefTimeDt;

    /**
     * Stored as given, with no parsing or format check.
     */
    public void setAppRefTimeDt(String s) {
        this.appRefTimeDt = s;
    }

    public void setElapsedTimeMs(long elapsedTimeMs) {
        this.elapsedTimeMs = elapsedTimeMs;
    }
    
    public void setUpTimeMs(long upTimeMs) {
        this.upTimeMs = upTimeMs;
    }

    public void setTimeSinceEpochMs(long timeSinceEpochMs) {
        this.timeSinceEpochMs = timeSinceEpochMs;
    }
}
