package unnamed;

import android.content.Context;

/**
 * Text of a geofencing error code.
 */
public class GmsErrorMapper {

    // the geofencing status codes of Play services location
    private static final int GEOFENCE_NOT_AVAILABLE = 1000;
    private static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    private static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    public static String describeError(Context context, int code) {
        switch (code) {
            case GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            default:
                // Any other code gets this generic text with the code appended.
                return "Unknown error: the Geofence service is not available now, code: " + code;
        }
    }
}
