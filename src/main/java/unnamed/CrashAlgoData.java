/*
 * Mutable Gson payload holding the crash algorithm's measurements for one event: paired start/end
 * timestamps, speeds, distances, times, locations, decision timers and impacts. It is filled only
 * through setters and serialized as the crash_algo_data section of CrashReport. Every field is a
 * boxed or reference type, so any value never set stays null and Gson's default settings omit it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CrashAlgoData {
    /**
     * The start/end pairs with the tsf, tsd and tsc suffixes are independent Long values. Nothing
     * here checks that a start comes before its end or that the pairs agree with each other.
     */
    @SerializedName("decel_start_tsf")
    @Expose
    private Long decelStartTsf;
    @SerializedName("decel_end_tsf")
    @Expose
    private Long decelEndTsf;
    @SerializedName("decel_start_tsd")
    @Expose
    private Long decelStartTsd;
    @SerializedName("decel_end_tsd")
    @Expose
    private Long decelEndTsd;
    @SerializedName("decel_start_tsc")
    @Expose
    private Long decelStartTsc;
    @SerializedName("decel_end_tsc")
    @Expose
    private Long decelEndTsc;
    /**
     * Declared as ArrayList, not List, so callers must pass that concrete type. The setter keeps
     * the caller's list, so later changes to it show up in the serialized output.
     */
    @SerializedName("crash_decision_timers")
    @Expose
    private ArrayList<DecelRecord> crashDecisionTimers;
    /**
     * The LocationFix fields are written through Gson's field mapping, not LocationFix.toJson, so
     * their lat_long appears as a two-element array.
     */
    @SerializedName("near_full_stop_loc")
    @Expose
    private LocationFix nearFullStopLoc;
    @SerializedName("decel_dist_to_end_of_window_meters")
    @Expose
    private Integer decelDistToEndOfWindowMeters;
    /**
     * Explicitly null until setImpacts runs. An empty list is written as [], while null is left
     * out.
     */
    @SerializedName("impacts")
    @Expose
    private List<CrashSummary> impacts = null;
    @SerializedName("crash_algo_confidence")
    @Expose
    private Integer crashAlgoConfidence;
    @SerializedName("decel_mph")
    @Expose
    private Integer decelMph;
    @SerializedName("accel_scan_frame_start_tsc")
    @Expose
    private Long accelScanFrameStartTsc;
    @SerializedName("decel_max_post_decel_speed_in_window_mph")
    @Expose
    private Integer decelMaxPostDecelSpeedInWindowMph;
    @SerializedName("accel_scan_frame_end_tsc")
    @Expose
    private Long accelScanFrameEndTsc;
    /**
     * The only floating-point measurement. The other measurements are Integer, so callers convert
     * fractional values before setting them.
     */
    @SerializedName("decel_acc_mag_min_g")
    @Expose
    private Float decelAccMagMinG;
    @SerializedName("full_stop_loc")
    @Expose
    private LocationFix fullStopLoc;
    @SerializedName("decel_time_to_near_full_stop_sec")
    @Expose
    private Integer decelTimeToNearFullStopSec;
    @SerializedName("decel_time_to_full_stop_sec")
    @Expose
    private Integer decelTimeToFullStopSec;


    @SerializedName("decel_start_loc")
    @Expose
    private LocationFix decelStartLoc;
    @SerializedName("decel_end_loc")
    @Expose
    private LocationFix decelEndLoc;
    @SerializedName("decel_last_speed_before_mph")
    @Expose
    private Integer decelLastSpeedBeforeMph;
    @SerializedName("decel_max_speed_till_decel_mph")
    @Expose
    private Integer decelMaxSpeedTillDecelMph;

    public void setCrashDecisionTimers(ArrayList<DecelRecord> crashDecisionTimers) {
        this.crashDecisionTimers = crashDecisionTimers;
    }

    public void setDecelStartTsf(Long decelStartTsf) {
        this.decelStartTsf = decelStartTsf;
    }

    public void setDecelEndTsf(Long decelEndTsf) {
        this.decelEndTsf = decelEndTsf;
    }

    public void setDecelStartTsd(Long decelStartTsd) {
        this.decelStartTsd = decelStartTsd;
    }

    public void setDecelEndTsd(Long decelEndTsd) {
        this.decelEndTsd = decelEndTsd;
    }

    public void setDecelStartTsc(Long decelStartTsc) {
        this.decelStartTsc = decelStartTsc;
    }

    public void setDecelEndTsc(Long decelEndTsc) {
        this.decelEndTsc = decelEndTsc;
    }

    public void setNearFullStopLoc(LocationFix nearFullStopLoc) {
        this.nearFullStopLoc = nearFullStopLoc;
    }

    public void setDecelDistToEndOfWindowMeters(Integer decelDistToEndOfWindowMeters) {
        this.decelDistToEndOfWindowMeters = decelDistToEndOfWindowMeters;
    }

    public void setImpacts(List<CrashSummary> impacts) {
        this.impacts = impacts;
    }

    public void setAccelScanFrameStartTsc(Long accelScanFrameStartTsc) {
        this.accelScanFrameStartTsc = accelScanFrameStartTsc;
    }

    public void setDecelMaxPostDecelSpeedInWindowMph(Integer decelMaxPostDecelSpeedInWindowMph) {
        this.decelMaxPostDecelSpeedInWindowMph = decelMaxPostDecelSpeedInWindowMph;
    }

    public void setAccelScanFrameEndTsc(Long accelScanFrameEndTsc) {
        this.accelScanFrameEndTsc = accelScanFrameEndTsc;
    }

    public void setDecelAccMagMinG(Float decelAccMagMinG) {
        this.decelAccMagMinG = decelAccMagMinG;
    }

    public void setFullStopLoc(LocationFix fullStopLoc) {
        this.fullStopLoc = fullStopLoc;
    }

    public void setDecelTimeToNearFullStopSec(Integer decelTimeToNearFullStopSec) {
        this.decelTimeToNearFullStopSec = decelTimeToNearFullStopSec;
    }

    public void setDecelTimeToFullStopSec(Integer decelTimeToFullStopSec) {
        this.decelTimeToFullStopSec = decelTimeToFullStopSec;
    }

    public void setDecelStartLoc(LocationFix decelStartLoc) {
        this.decelStartLoc = decelStartLoc;
    }

    public void setDecelEndLoc(LocationFix decelEndLoc) {
        this.decelEndLoc = decelEndLoc;
    }

    public void setDecelLastSpeedBeforeMph(Integer decelLastSpeedBeforeMph) {
        this.decelLastSpeedBeforeMph = decelLastSpeedBeforeMph;
    }

    public void setDecelMaxSpeedTillDecelMph(Integer decelMaxSpeedTillDecelMph) {
        this.decelMaxSpeedTillDecelMph = decelMaxSpeedTillDecelMph;
    }

    public void setCrashAlgoConfidence(Integer crashAlgoConfidence) {
        this.crashAlgoConfidence = crashAlgoConfidence;
    }

    public void setDecelMph(Integer decelMph) {
        this.decelMph = decelMph;
    }
}
