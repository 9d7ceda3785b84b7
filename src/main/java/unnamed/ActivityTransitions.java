package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.pririvia.co.re.fe.TransitionBroadcastReceiver;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the activity-transition subscription for vehicle enter and exit events,
 * delivered as broadcasts to TransitionBroadcastReceiver.
 */
public class ActivityTransitions {

    public static final String TAG = "fn";
    public static long timeoutMillis = 5000;
    public static long startTimeMillis;

    /**
     * Subscribes only while no trip is active; the callback passed here does nothing.
     */
    public static void startIfNotRunning() {
        boolean isRunning = TripController.getInstance().isTripActive();
        if (!isRunning) {
            startTransitionUpdates(new StartCallback() {
                @Override
                public void onStarted() {
                }
            });
        }
    }

    public interface StartCallback {
        void onStarted();
    }

    /**
     * The callback fires exactly once on every path: success, failure or transitions disabled.
     * Callers can therefore wait on it without needing to know the outcome.
     */
    public static void startTransitionUpdates(final StartCallback callback) {
        GpsConfig uploadSettings =
            AppController.getInstance().getComponents().getConfig().getUploadSettings();
        if (uploadSettings.isTransitionEnabled()) {
            // Records when the request went out, on the elapsed-realtime clock; getStartTime
            // returns this value.
            startTimeMillis = SystemClock.elapsedRealtime();
            Intent intent = new Intent(AppController.getInstance().getContext(), TransitionBroadcastReceiver.class);

            // Request code 100 and the same intent target must match stopTransitionUpdates, or
            // removal would not find this PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getInstance().getContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            ActivityTransitionRequest request = buildTransitionRequest();
            ActivityRecognitionClient task = ActivityRecognition.getClient(AppController.getInstance().getContext());
            Task<Void> transitions = task.requestActivityTransitionUpdates(request, pendingIntent);
            transitions.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "res: successfully started");
                    callback.onStarted();
                }
            });
            transitions.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "res: start failed-" + e.getMessage());
                    // A failed start still releases the caller; the failure only shows in the
                    // event log.
                    callback.onStarted();
                }
            });
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "state: disabled");
            callback.onStarted();
        }
    }

    /**
     * Rebuilds an identical PendingIntent (same receiver, request code 100) so the service can
     * match and remove the earlier registration.
     */
    public static void stopTransitionUpdates() {
        Intent intent = new Intent(AppController.getInstance().getContext(), TransitionBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getInstance().getContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        ActivityRecognitionClient task = ActivityRecognition.getClient(AppController.getInstance().getContext());
        Task<Void> transitions = task.removeActivityTransitionUpdates(pendingIntent);

        transitions.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "res: successfully stopped");
            }
        });
        transitions.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "res: stop failed- " + e.getMessage());
            }
        });
    }

    /**
     * Asks only for IN_VEHICLE enter and exit; other activity types produce no broadcasts.
     */
    private static ActivityTransitionRequest buildTransitionRequest() {
        List transitions = new ArrayList<ActivityTransition>();

        transitions.add(new ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build());
        transitions.add(new ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build());

        return new ActivityTransitionRequest(transitions);
    }

    public static long getStartTime() {
        return startTimeMillis;
    }
}
