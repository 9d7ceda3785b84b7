package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Asks the server for the posted speed limits of trips (trips/posted_speed); the payload is the
 * JSON array of the trips' start times kept by the device state.
 */
public class SpeedLimitSync {

    /** Requests the limits for the trips listed in payload, on a background thread. */
    public static void syncLimits(final String payload) {
        // Null and "" both end here, before any thread is used.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request(payload);
            }
        });
    }

    /** Requests the limits for the stored trips, on the calling thread. */
    public static void syncLimits(Context context) {
        String payload = AppController.getInstance().getComponents().getDeviceState().getSpeedLimitsPayload();
        if (!TextUtils.isEmpty(payload)) {
            request(payload);
        }
    }

    private static void request(String payload) {
        try {
            // One malformed element aborts the whole request, and only a debug event is logged.
            JSONArray arr = new JSONArray(payload);
            ArrayList<Long> timestamps = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                timestamps.add(arr.getLong(i));
            }
            // An empty array "[]" sends no request.
            if (!timestamps.isEmpty()) {
                RequestFactory.fetchByTimestamps(timestamps);
            }
        } catch (JSONException e) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "spl payload not valid");
        }
    }
}
