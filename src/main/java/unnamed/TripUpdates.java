/*
 * Records manual trip-type changes keyed by trip timestamp and turns them into a JSON array for
 * syncing. logTripTypeChange loads the stored instance from the data store, adds the change, saves
 * it back, and then optionally schedules an immediate sync. addUpdate and toJsonArray synchronize
 * on the instance, so a write cannot interleave with serialization.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripUpdates {

    @SerializedName("updates")
    private HashMap<Long, Integer> updates;

    /**
     * True both when the map was never created and when it is empty.
     */
    public boolean hasNoUpdates() {
        return updates == null || updates.size() == 0;
    }

    public static void logTripTypeChange(long itemTimestamp, int tripType, boolean immediateSync) {
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Trip date:" + SdkUtils.formatMillis(itemTimestamp, "MM.dd.yyyy HH:mm:ss") + ", type changed to:" + getTripTypeName(tripType));
        // Read-modify-write on the stored copy. The change persists only because setTripUpdates
        // saves the modified object back.
        TripUpdates tripUpdates = AppController.getInstance().getComponents().getDataStore().getTripUpdates();
        tripUpdates.addUpdate(itemTimestamp, tripType);
        AppController.getInstance().getComponents().getDataStore().setTripUpdates(tripUpdates);
        if(immediateSync) {
            WorkScheduler.scheduleTripTypesSync(true);
        }
    }

    /**
     * Keyed by timestamp, so a second change for the same trip replaces the first. The map is
     * created lazily on the first update.
     */
    public synchronized void addUpdate(long ts, int tripType) {
        if (updates == null) {
            updates = new HashMap<>();
        }
        updates.put(ts, tripType);
    }

    public synchronized JSONArray toJsonArray() {
        JSONArray tripUpdateDetails = new JSONArray();
        try {
            if (updates != null) {
                // Entries come out in HashMap iteration order, not sorted by timestamp, so later
                // trips can appear before earlier ones in the array.
                for (long detection_ts : updates.keySet()) {
                    JSONObject object = new JSONObject();
                    object.put("detection_ts", detection_ts);
                    object.put("type", updates.get(detection_ts));
                    tripUpdateDetails.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tripUpdateDetails;
    }

    /**
     * Used only for the log line. Unlisted codes, including 0 and 6, fall through to "driver".
     */
    private static String getTripTypeName(int type) {
        switch (type) {
            case 1:
                return "bus";
            case 2:
                return "train";
            case 3:
                return "taxi";
            case 4:
                return "airplain";
            case 5:
                return "boat";
            case 7:
                return "passenger";
            case 15:
                return "other_vehicle";
            default:
                return "driver";
        }
    }
}
