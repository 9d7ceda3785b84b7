package unnamed;

import android.content.Context;

/**
 * Logs the device's state (providers, network, battery, power saving) when the SDK starts.
 */
public class HealthReporter {

    public static void reportHealth(Context context) {
        // Logged as an app_periodic_status event with buildDeviceInfoJson's JSON.
        EventLogger.getInstance().logEvent(EventLogger.EventType.app_periodic_status, SdkUtils.buildDeviceInfoJson(context));
    }
}
