package unnamed;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * Decides when to switch providers. On passive, it counts GPS fixes per sample window to move back
 * to GPS. On GPS, a timer moves to passive after passiveTimeoutSec.
 */
class GpsFallbackMonitor {
    public static final String TAG = "fr";
    /**
     * Guards recentLocations, which is shared between location callbacks and the handler2 check
     * thread.
     */
    private static final Object lock = new Object();
    private int windowSec = AppController.getInstance().getComponents().getConfig().getSensorRate();
    private int minSamples = AppController.getInstance().getComponents().getConfig().getSensorPriority();
    private int sampleWindowSec = AppController.getInstance().getComponents().getConfig().getSensorWindow();
    private int passiveTimeoutSec = AppController.getInstance().getComponents().getConfig().getSensorBatch();
    private Handler handler1;
    private Handler handler2;
    private HandlerThread thread1;
    private HandlerThread thread2;
    private ProviderChangeListener listener;
    private boolean gotFix = false;
    private Location lastLocation;
    private SynchronizedCircularArrayList<Location> recentLocations;

    GpsFallbackMonitor(ProviderChangeListener listener) {
        this.listener = listener;
        thread1 = new HandlerThread("LocationProviderWorker1", Process.THREAD_PRIORITY_BACKGROUND);
        thread1.start();
        handler1 = new Handler(thread1.getLooper());

        thread2 = new HandlerThread("LocationProviderWorker2", Process.THREAD_PRIORITY_BACKGROUND);
        thread2.start();
        handler2 = new Handler(thread2.getLooper());
    }

    void startMonitoring(boolean passive) {
        // Keeps at most 10 recent fixes, and the buffer is reset on each start.
        recentLocations = new SynchronizedCircularArrayList(10);
        lastLocation = null;
        if (passive) {
            startGpsWindow();
        } else {
            startPassiveTimer();
        }
    }

    void reset() {
        synchronized (lock) {
            if (recentLocations != null) {
                recentLocations.clear();
            }
        }
        lastLocation = null;
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
    }

    void addLocation(Location location) {
        synchronized (lock) {
            recentLocations.add(location);
        }
        lastLocation = location;
    }

    /**
     * Runs every windowSec seconds on handler1. gotFix becomes true only after a full window with
     * no new location; any fix in the window clears it and re-arms the timer.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (lastLocation == null) {
                gotFix = true;
            } else {
                lastLocation = null;
                gotFix = false;
                handler1.postDelayed(resetRunnable, windowSec * 1000);
            }
        }
    };

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                // Switches to GPS only when fewer than minSamples fixes arrived and the reset
                // check has already set gotFix. Otherwise the count is cleared and the check
                // repeats after sampleWindowSec.
                if (recentLocations.size() < minSamples && gotFix == true) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.gps, "changed to: gps received " + recentLocations.size() + " locations during :" + sampleWindowSec + " sec");
                    notifyProvider(LocationManager.GPS_PROVIDER);
                } else {
                    recentLocations.clear();
                    handler2.postDelayed(checkRunnable, sampleWindowSec * 1000);
                }
            }
        }
    };

    private void startPassiveTimer() {
        // One-shot switch to passive; reset cancels it if the provider changes first.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventLogger.getInstance().logEvent(EventLogger.EventType.gps, "changed to: passive after " + passiveTimeoutSec + " sec");
                notifyProvider("passive");
            }
        }, passiveTimeoutSec * 1000);
    }

    private void startGpsWindow() {
        handler1.postDelayed(resetRunnable, windowSec * 1000);
        handler2.postDelayed(checkRunnable, sampleWindowSec * 1000);
    }

    private void notifyProvider(String provider) {
        listener.onProvider(provider);
    }



    public interface ProviderChangeListener {
        public void onProvider(String provider);
    }

    public void shutdown() {
        // Both threads are quit together, and only when both exist.
        if (thread1 != null && thread2 != null) {
            thread1.quit();
            thread2.quit();
        }
    }
}
