/*
 * Turns a geofencing event from location services into app state changes, log entries and
 * trip-detection triggers. onReceive does nothing until the SDK reports ready. Errors are logged
 * and set the geo-error flag in the shared components. Enter and exit transitions are joined into
 * one id string and passed to dispatchTrigger. dispatchTrigger sends enter transitions as a local
 * broadcast and uses exit transitions to start a speed check when no trip is running.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.de.eng.SpeedCheckService;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceEventHandler {

    public static final String TAG = "em";

    public static void onReceive(Context ctx, Intent intent) {
        boolean sdk_ready = SdkUtils.isSdkReady();
        if (!sdk_ready) return;
        Intent broadcastIntent = new Intent();
        broadcastIntent.addCategory("com.pririvia.dt.g.CA_LO_S");

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event.hasError()) {
            sdk_ready = SdkUtils.isSdkReady();
            if (!sdk_ready) return;
            int code = event.getErrorCode();
            String desc = GmsErrorMapper.describeError(ctx, code);
            // Code 1000 is treated as loss of network location: it is logged under
            // app_lost_net_loc and the network-location flag is cleared. Any other code is logged
            // as gpls_error. Both paths then set the geo-error flag below.
            if(code == 1000){
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_lost_net_loc, String.valueOf(code) + ":" + desc);
                AppController.getInstance().getComponents().getValue().setNetworkLocAvailable(false);
            } else EventLogger.getInstance().logEvent(EventLogger.EventType.gpls_error, String.valueOf(code) + ":" + desc);
            AppController.getInstance().getComponents().getValue().setGeoError(true);
        } else {
            // Only enter and exit transitions are handled; any other transition, such as dwell, is
            // neither logged nor dispatched.
            int geofenceTransition = event.getGeofenceTransition();

            // Get the geofences that were triggered. A single event can trigger
            // multiple geofences.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                    || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                List<Geofence> triggeringGeofences = event.getTriggeringGeofences();

                // Request ids of all triggering geofences are joined with ':'. For example,
                // regions a and b give "a:b", and an enter then logs "in:a:b".
                String[] tr_ids = new String[triggeringGeofences.size()];
                for (int i = 0; i < triggeringGeofences.size(); i++)
                    tr_ids[i] = triggeringGeofences.get(i).getRequestId();

                String tr_id = TextUtils.join(":", tr_ids);
                String geofenceTransitionName = transitionName(geofenceTransition);
                EventLogger.getInstance().logEvent(EventLogger.EventType.geo_transition, geofenceTransitionName + ":" + tr_id);
                dispatchTrigger(ctx, tr_id, geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER);
            }
        }
    }

    private static void dispatchTrigger(Context ctx, String triggeredIds, boolean is_ENTER) {
        // When the source component reports it is not ready, the trigger is only logged as
        // suspended, and neither the broadcast nor the speed check happens.
        if (!AppController.getInstance().getComponents().getSource().isReady(ctx)) {
           EventLogger.getInstance().logEvent(EventLogger.EventType.geo_happened_trip_detection_suspended);
            return;
        }

        // Enter transitions are broadcast locally with the joined ids as an extra. Exit
        // transitions start a speed check with reason GEO, unless a trip is already active; the
        // reason is passed both as its string name and as a serializable bundle entry.
        if(is_ENTER){
            Intent msg = new Intent("ge_en_tr");
            msg.putExtra("com.pririvia.dt.TDGTrTriggeredIds", triggeredIds);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(msg);
        }else{
            if(!TripController.getInstance().isTripActive()) {
                Bundle args = new Bundle();
                args.putString("com.pririvia.dt.TDGTrTriggeredIds", triggeredIds);
                args.putSerializable("start_reason", SpeedCheckService.StartReason.GEO);
                TripController.getInstance().startSpeedCheck(SpeedCheckService.StartReason.GEO.toString(),args, ctx);
            }
        }
    }

    /**
     * Maps a transition constant to the short label used in geo_transition log entries; any other
     * value becomes "unk".
     */
    private static String transitionName(int geofenceTransition) {
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "in";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "out";
            default:
                return "unk";
        }
    }
}
