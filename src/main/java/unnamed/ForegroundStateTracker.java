package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the host app's started activities: the app is in the background when none is started.
 */
public class ForegroundStateTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every registered tracker shares one count.
     */
    private static int started;

    public static synchronized boolean isInBackground() {
        // True before any activity has started.
        return started == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (ForegroundStateTracker.class) {
            started++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (ForegroundStateTracker.class) {
            // Kept at zero so a stop without a counted start, such as one for an activity started
            // before registration, never makes the count negative.
            if (started > 0) {
                started--;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
