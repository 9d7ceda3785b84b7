package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "ResearchMode": extra data collection and the permissions it needs. */
public class PermissionsConfig {
    /**
     * Trip recording is on and activity recognition off unless configured.
     */
    @SerializedName("trip_recording") private boolean tripRecording = true;
    @SerializedName("activity_recognition") private boolean activityRecognition;
    @SerializedName("extra_permissions") private TripSegment[] extraPermissions;

    public boolean isTripRecordingEnabled() { return tripRecording; }
    public boolean isActivityRecognitionEnabled() { return activityRecognition; }

    /** The extra permissions asked for, each with its group mask. */
    public TripSegment[] getExtraPermissions() {
        // A new empty array when the section has none.
        return extraPermissions == null ? new TripSegment[0] : extraPermissions;
    }
}
