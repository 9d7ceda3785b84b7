package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * A started service that keeps the CPU awake while it runs: the lock is taken under the service's
 * class name (by its starter or by acquireWakeLock) and let go when it stops.
 */
public abstract class WakefulService extends BaseService {

    public static void launchService(Context context, Intent intent) {
        // Takes no wake lock.
        context.startService(intent);
    }

    public static void startWakeful(Context context, Class<? extends WakefulService> cls, Intent intent) {
        // The lock is taken before the start, so the CPU stays awake until the service runs.
        WakeLockManager.getInstance().acquireLock(context, cls.getCanonicalName());
        intent.setClass(context, cls);
        context.startService(intent);
    }

    /** As startWakeful, for a service that puts itself in the foreground. */
    public static void startForegroundWakeful(Context context, Class<? extends WakefulService> cls, Intent intent) {
        WakeLockManager.getInstance().acquireLock(context, cls.getCanonicalName());
        intent.setClass(context, cls);
        // Android requires the service to call startForeground soon after this start.
        ContextCompat.startForegroundService(context, intent);
    }

    protected void acquireWakeLock() {
        WakeLockManager.getInstance().acquireLock(this, getClass().getCanonicalName());
    }

    @Override
    public void stop() {
        // Release happens in both stop and onDestroy; the second finds no lock and does nothing.
        WakeLockManager.getInstance().releaseFor(this);
        super.stop();
    }

    @Override
    public void onDestroy() {
        WakeLockManager.getInstance().releaseFor(this);
        super.onDestroy();
    }
}
