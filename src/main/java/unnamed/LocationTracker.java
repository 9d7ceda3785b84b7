package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Chooses whether the underlying switcher may fall back to the passive provider.
 */
public class LocationTracker {

    public static final String TAG = "fp";

    public enum ProviderMode {GPS_ACTIVE, GPS_ACTIVE_PASSIVE}
    private LocationSwitcher provider;
    private ProviderMode mode = ProviderMode.GPS_ACTIVE;

    public LocationTracker(Context context, ProviderMode mode, LocationListener listener) {
        this.mode = mode;
        boolean gpsFallback = false;
        // Fallback applies only in GPS_ACTIVE_PASSIVE mode, and even then only when the config
        // flag is set.
        if (mode == ProviderMode.GPS_ACTIVE_PASSIVE) {
            gpsFallback = AppController.getInstance().getComponents().getConfig().isLocationEnabled();
        }
        provider = new LocationSwitcher(context, gpsFallback, listener);
    }

    public void startUpdates() {
        provider.scheduleRequest();
    }

    public void stopUpdates() {
        provider.stopUpdates();
    }

    public void stopFallback() {
        provider.stopFallback();
    }

    public void logModeSummary() {
        provider.logModeSummary();
    }

    public GpsModeTimer getModeTimer() {
        return provider.getModeTimer();
    }

    /**
     * Returns the last known fix with the smallest accuracy radius across all providers. Null is
     * returned without the required permissions or when no provider has a fix.
     */
    public static Location getBestLastLocation(Context context) {
        if (PermissionManager.hasRequiredPermissions(context)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Location lastLocation = null;
            for (String provider : manager.getAllProviders()) {
                Location current = manager.getLastKnownLocation(provider);
                if (current != null) {
                    if (lastLocation == null) {
                        lastLocation = current;
                    } else {
                        // Smaller accuracy means a tighter radius. On a tie the earlier provider
                        // is kept.
                        if (current.getAccuracy() < lastLocation.getAccuracy()) {
                            lastLocation = current;
                        }
                    }
                }
            }

            return lastLocation;
        } else {
            return null;
        }
    }
}
