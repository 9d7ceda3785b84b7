package unnamed;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.pririvia.co.FGLiveService;

/**
 * The SDK's lifecycle hooks: start (after setup), upgrade of the host app, a trip service
 * starting its helpers or stopping, and the state those need.
 */
public class AppLifecycle {

    private final TripEventHandler tripHandler;

    public AppLifecycle(TripEventHandler tripHandler) {
        this.tripHandler = tripHandler;
    }

    /** Setup finished: the keep-alive service (when configured) and the periodic work. */
    public static void onCreateApp() {
        FGLiveService.startFromTrigger(FGLiveService.StartTrigger.LOGIN);
        // Same call as onUpgrade except the second flag, which only onUpgrade sets.
        WorkScheduler.schedulePeriodicExecution(false, false);
    }

    /** The host app was upgraded: the periodic work is queued anew. */
    public static void onUpgrade() {
        WorkScheduler.schedulePeriodicExecution(false, true);
    }

    /** A trip service stops: its files are packed for upload. */
    public static void onStopping() {
        WorkScheduler.scheduleS3Upload();
    }

    /** A trip started: the trip's speed limits and types are fetched later. */
    public void startServices() {
        WorkScheduler.scheduleTripTypesSync(false);
    }

    /** True when the host app lets the SDK show notifications. */
    public boolean isNotificationReady(Context context) {
        // Reads the app-level notification switch of the host app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** True when no activity of the host app is in the foreground. */
    public boolean isInBackground() {
        return ForegroundStateTracker.isInBackground();
    }

    /**
     * The notification comes from the handler given to the constructor; isTripStart is passed on
     * unchanged.
     */
    public Notification buildForegroundNotification(Context context, boolean isTripStart) {
        return tripHandler.buildNotification(context, isTripStart);
    }
}
