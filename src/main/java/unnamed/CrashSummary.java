/*
 * Holds the summary figures of one crash detection for JSON output: flag, duration, aggregate
 * deceleration, start and end tsc, and peak acceleration, with units given only by the key names.
 * All fields are boxed, so any left unset stays null rather than 0.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrashSummary {

    public void setCrashFlag(Integer crashFlag) {
        this.crashFlag = crashFlag;
    }

    @Expose
    @SerializedName("crash_flag")
    private Integer crashFlag;

    public void setDurMsec(Integer durMsec) {
        this.durMsec = durMsec;
    }

    @Expose
    @SerializedName("dur_msec")
    private Integer durMsec;

    public void setAggDecelMetersPerS(Float aggDecelMetersPerS) {
        this.aggDecelMetersPerS = aggDecelMetersPerS;
    }

    @Expose
    @SerializedName("agg_decel_meters_per_s")
    private Float aggDecelMetersPerS;

    /**
     * start_tsc and end_tsc are set independently; nothing here checks that the start comes before
     * the end.
     */
    public void setEndTsc(Long endTsc) {
        this.endTsc = endTsc;
    }

    @Expose
    @SerializedName("end_tsc")
    private Long endTsc;

    public void setStartTsc(Long startTsc) {
        this.startTsc = startTsc;
    }

    @Expose
    @SerializedName("start_tsc")
    private Long startTsc;

    public void setMaxAccInFrameG(Float maxAccInFrameG) {
        this.maxAccInFrameG = maxAccInFrameG;
    }

    @Expose
    @SerializedName("max_acc_in_frame_g")
    private Float maxAccInFrameG;
}
