/*
 * Gson payload for one call-state change, fully set by its constructor and never changed
 * afterwards.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallEvent {
    @SerializedName("tsd")
    @Expose
    private long tsd;

    @SerializedName("call_state")
    @Expose
    private String callState;

    @SerializedName("call_id")
    @Expose
    private String callId;

    @SerializedName("call_type")
    @Expose
    private int callType;

    @SerializedName("severity")
    @Expose
    private int severity;

    @SerializedName("local_dt")
    @Expose
    private String localDt;

    @SerializedName("accessory_bitmask")
    @Expose
    private int accessoryBitmask;

    /**
     * localDt is derived from ts through SdkUtils.formatMillisDefault, so both describe the same
     * instant. The int and long fields are primitives, so they are always written, even when they
     * hold 0.
     */
    public CallEvent(String state, String callId, long ts, int severity, int callType, int accessoryBitmask) {
        this.callState = state;
        this.callId = callId;
        this.tsd = ts;
        this.severity = severity;
        this.callType = callType;
        this.accessoryBitmask = accessoryBitmask;
        this.localDt = SdkUtils.formatMillisDefault(ts);
    }
}
