package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the activity recognition results relayed during a trip ("DRV_ACTIVITY_RECOGNITION_RESULT",
 * sent by ActivityDetectorService).
 */
public class ActivityTracker {

    public static class ActivitySample {
        @SerializedName("type") @Expose public int type;
        @SerializedName("transition") @Expose public int transition;
        @SerializedName("ts") @Expose public long timestamp;

        public ActivitySample(int type, int transition, long timestamp) {
            this.type = type;
            this.transition = transition;
            this.timestamp = timestamp;
        }
    }

    public static class ActivityReport {
        @SerializedName("activities") @Expose final List<ActivitySample> activities;
        @SerializedName("start") @Expose final long start;
        @SerializedName("end") @Expose final long end;

        ActivityReport(List<ActivitySample> activities, long start, long end) {
            this.activities = activities;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Samples build up across start and stop calls. Nothing here clears them.
     */
    private final List<ActivitySample> activities = new ArrayList<>();
    private long start;
    private long end;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActivityTransitionResult.hasResult(intent)) {
                for (ActivityTransitionEvent e : ActivityTransitionResult.extractResult(intent).getTransitionEvents()) {
                    // Locked because getActivities may copy the list from another thread.
                    synchronized (activities) {
                        // The timestamp is the receipt time in wall-clock millis, not the event's
                        // own time.
                        activities.add(new ActivitySample(e.getActivityType(), e.getTransitionType(), System.currentTimeMillis()));
                    }
                }
            }
        }
    };

    public void startTracking() {
        // Wall-clock millis. end stays 0 until stopTracking is called.
        start = System.currentTimeMillis();
        // A local broadcast, so only senders in this process reach the receiver.
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext())
                .registerReceiver(receiver, new IntentFilter("DRV_ACTIVITY_RECOGNITION_RESULT"));
    }

    public void stopTracking() {
        end = System.currentTimeMillis();
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).unregisterReceiver(receiver);
    }

    public List<ActivitySample> getActivities() {
        synchronized (activities) {
            // A copy, so callers can iterate without holding the lock.
            return new ArrayList<>(activities);
        }
    }

    public ActivityReport getReport() {
        return new ActivityReport(getActivities(), start, end);
    }
}
