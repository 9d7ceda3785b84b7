package unnamed;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Text of a geofencing error code.
 */
public class GmsErrorMapper {

    public static String describeError(Context context, int code) {
        switch (code) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            default:
                return "Unknown error: the Geofence service is not available now, code: " + code;
        }
    }
}
