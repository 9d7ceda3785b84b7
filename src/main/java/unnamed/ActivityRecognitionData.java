/*
 * Wraps a list of activity samples so Gson writes it under the "android" key. The setter keeps the
 * caller's list reference.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityRecognitionData {
    @SerializedName("android")
    @Expose
    private List<ActivityTracker.ActivitySample> androidActivities;

    public void setAndroidActivities(List<ActivityTracker.ActivitySample> androidActivities) {
        this.androidActivities = androidActivities;
    }
}
