/*
 * Builds a research trip report from a start time and uploads it as JSON. The constructor derives
 * the trip id from the user id and the start time, a summary with the time as a millisecond value
 * and an ISO 8601 string, and a phone data map. upload names the file from the same start time and
 * passes the Gson JSON of the whole object to TripMetadataBuilder, returning its result.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Map;

public class ResearchTripReport {

    /**
     * Being transient, this field is left out of the JSON, but it still names the upload file.
     */
    private transient long startTime;

    public void setActivityRecognition(ActivityTracker.ActivityReport activityRecognition) {
        this.activityRecognition = activityRecognition;
    }

    @Expose
    @SerializedName("summary")
    private DetectionSummary summary;

    @Expose
    @SerializedName("phone_data")
    private Map phoneData;


    @Expose
    @SerializedName("trip_id")
    private String tripId;

    @Expose
    @SerializedName("activity_recognition")
    private ActivityTracker.ActivityReport activityRecognition;

    public ResearchTripReport(long startTime) {
        this.startTime = startTime;
        // A user id of u1 and a start time of 1000 give the trip id u1_1000.
        this.tripId = AppController.getInstance().getComponents().getUserStore().getUserId()
                + "_" + startTime;
        this.summary = new DetectionSummary(startTime, SdkUtils.formatIso8601(new Date(startTime)));
        this.phoneData = AppInfo.toPhoneDataMap();
    }

    public boolean upload() {
        String fileName = EventFileUtils.buildFileName(FileType.RESEARCH, startTime);
        TripMetadataBuilder tripMetadataBuilder = new TripMetadataBuilder();
        // A plain new Gson() does not filter on @Expose, so every non-transient field is written,
        // and a null activity_recognition is omitted by default.
        return tripMetadataBuilder.generateTrip(fileName, new Gson().toJson(this));
    }

    class DetectionSummary {
        public DetectionSummary(long detectionTs, String detectionDt) {
            this.detectionTs = detectionTs;
            this.detectionDt = detectionDt;
        }



        @Expose
        @SerializedName("detection_ts")
        long detectionTs;

        @Expose
        @SerializedName("detection_dt")
        String detectionDt;

    }
}
