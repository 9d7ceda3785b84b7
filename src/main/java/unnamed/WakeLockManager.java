package unnamed;

import android.app.Service;
import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Partial wake locks by tag; a service's lock is tagged with its class name.
 */
public class WakeLockManager {

    private static WakeLockManager instance;
    private final Map<String, PowerManager.WakeLock> locks = new HashMap<>();

    public static synchronized WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager();
        }
        return instance;
    }

    public synchronized void acquireLock(Context context, String tag) {
        PowerManager.WakeLock lock = locks.get(tag);
        if (lock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sdk:" + tag);
            // Not reference-counted: repeated acquires need one release, which frees the lock.
            lock.setReferenceCounted(false);
            locks.put(tag, lock);
        }
        // Each acquire restarts the one-hour timeout of 3,600,000 ms, after which the system lets
        // go even without a release.
        lock.acquire(60 * 60 * 1000L);
    }

    public synchronized void releaseLock(Context context, String tag) {
        // Removed from the map, so the next acquire makes a new lock.
        PowerManager.WakeLock lock = locks.remove(tag);
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    public void releaseFor(Service service) {
        // The tag must be the canonical class name that startWakeful and acquireWakeLock use.
        releaseLock(service, service.getClass().getCanonicalName());
    }

    public synchronized void releaseAll() {
        for (PowerManager.WakeLock lock : locks.values()) {
            if (lock.isHeld()) {
                lock.release();
            }
        }
        // Emptied after release, so later acquires start new locks.
        locks.clear();
    }
}
