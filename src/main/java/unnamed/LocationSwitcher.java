package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;

/**
 * Wraps LocationManager updates and forwards only GPS fixes to the listener. With fallback on,
 * GpsFallbackMonitor switches between the gps and passive providers.
 */
public class LocationSwitcher implements LocationListener {

    public static final String TAG = "fo";
    private final String passiveProvider = "passive";
    private LocationListener listener;
    private boolean gpsEnabled = true;
    private Handler handler;
    private GpsFallbackMonitor fallbackMonitor;
    private LocationManager locationManager;
    /**
     * Starts as passive; without fallback, initProvider replaces it with gps before any request is
     * made.
     */
    private String currentProvider = passiveProvider;
    private long lastLogTimeMillis = 0;
    private int logIntervalMillis = 45 * 1000;
    private Context context;
    private long lastPassiveTimeMillis = 0;
    private GpsModeTimer modeTimer;
    private boolean useFallback;
    /**
     * Posted to the main looper by scheduleRequest. Nothing is requested when GPS was disabled at
     * construction or neither location permission is granted.
     */
    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            if (gpsEnabled) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                locationManager.requestLocationUpdates(currentProvider, 0, 0, LocationSwitcher.this);
                if (useFallback) {
                    // The monitor is told whether the current provider is passive, so it watches
                    // for the matching switch condition.
                    fallbackMonitor.startMonitoring(currentProvider.equals(passiveProvider));
                }
                // Must run after currentProvider is set, because the timer reads it to pick the
                // passive or active slot.
                modeTimer.markStart();
            }
        }
    };

    public LocationSwitcher(Context context, boolean useFallback, LocationListener listener) {
        this.context = context;
        this.useFallback = useFallback;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
        modeTimer = new GpsModeTimer(this);
        initProvider();
    }

    private void initProvider() {
        if (!useFallback) {
            setProvider(LocationManager.GPS_PROVIDER);
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Read once at construction; later provider toggles do not change whether requests or
        // removals happen.
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        fallbackMonitor = new GpsFallbackMonitor(new GpsFallbackMonitor.ProviderChangeListener() {
            @Override
            public void onProvider(String provider) {
                // Ignores repeat notifications for the provider already in use, so updates are not
                // torn down and re-registered needlessly.
                if (!currentProvider.equals(provider)) {
                    if (provider.equals(passiveProvider)) {
                        lastPassiveTimeMillis = SystemClock.elapsedRealtime();
                    }
                    // Stops before swapping the provider, so markStop charges the elapsed time to
                    // the old mode.
                    stopUpdates();
                    currentProvider = provider;
                    scheduleRequest();
                }
            }
        });
    }

    String getProvider() {
        return currentProvider;
    }

    void setProvider(String provider) {
        this.currentProvider = provider;
    }

    public void scheduleRequest() {
        handler.post(requestRunnable);
    }

    /**
     * Does nothing when GPS was disabled at construction, matching requestRunnable, which never
     * registered in that case.
     */
    public void stopUpdates() {
        handler.removeCallbacks(requestRunnable);
        if (gpsEnabled) {
            locationManager.removeUpdates(this);
            if (useFallback) {
                fallbackMonitor.reset();
            }
            modeTimer.markStop();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Passive updates can carry fixes from any provider; only GPS-sourced ones reach the
        // listener and the fallback sample count.
        if (location.getProvider() != null && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            listener.onLocationChanged(location);
            if (useFallback) {
                fallbackMonitor.addLocation(location);
            }
        } else {
            // Rejected fixes are logged at most once per 45 s, measured on the wall clock.
            if (System.currentTimeMillis() - lastLogTimeMillis > logIntervalMillis) {
                lastLogTimeMillis = System.currentTimeMillis();
                EventLogger.getInstance().logEvent(EventLogger.EventType.gps, "rejected by provider: " + location.toString());
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int i, Bundle bundle) {
        listener.onStatusChanged(provider, i, bundle);
    }

    @Override
    public void onProviderEnabled(String provider) {
        listener.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        listener.onProviderDisabled(provider);
    }

    public void logModeSummary() {
        modeTimer.logSummary();
    }

    public GpsModeTimer getModeTimer() {
        return modeTimer;
    }

    public void stopFallback() {
        if (fallbackMonitor != null) {
            fallbackMonitor.shutdown();
        }
    }

}
