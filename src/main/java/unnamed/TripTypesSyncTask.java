package unnamed;

import android.content.Context;

import androidx.work.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripTypesSyncTask implements WorkTask {


    public static final String  TAG = "dg";

    /**
     * Flag updates are submitted only after the trip types fetch succeeds; a failed fetch skips
     * them and reports FAILED.
     */
    @Override
    public void execute(Context context, Data data, final TaskCallback callback) {

        TripTypesResponse response = (TripTypesResponse) RequestFactory.fetchTripTypes();
        if (response.isSuccess()) {
            if (response.hasData()) {
                saveTripTypes(response.describeState(), context);
            } else {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip types: nothing to update");
            }

            // пытаемся отправить изменение состояния поездок
            TripUpdates pendingTripUpdates = AppController.getInstance().getComponents().getValue().getPendingTripUpdates();
            // Pending updates are cleared only on a successful submit, so failed ones are retried
            // on the next run.
            if (pendingTripUpdates != null && !pendingTripUpdates.hasNoUpdates()) {
                ApiResponse tagsResponse = RequestFactory.fetchTripTags(pendingTripUpdates);
                if (tagsResponse.isSuccess()) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip flagging done");
                    AppController.getInstance().getComponents().getValue().setPendingTripUpdates(null);
                } else {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip flagging failed " + tagsResponse.getError());
                }

                // Trip detection is switched on when the submit succeeded; a failed submit leaves it as it is.
                if (tagsResponse.isSuccess()) {
                    AppController.getInstance().getComponents().getSource().setEnabled(true);
                }
            }


            callback.complete(TaskCallback.Outcome.SUCCESS);
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip types: failed error: network " + response.getError());
            callback.complete(TaskCallback.Outcome.FAILED);
        }
    }

    @Override
    public void stop() {

    }


    /**
     * A JSON error on any element drops the whole batch, because flags are saved only after the
     * full array has been parsed.
     */
    private void saveTripTypes(JSONArray array, Context context) {
        try {
            if (array != null) {

                int size = array.length();
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip types: updating " + size + "  trips");
                if (size > 0) {


                    ArrayList<TripService.TripFlag> flags = new ArrayList<TripService.TripFlag>(size);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        long ts = obj.getLong("detection_ts");
                        int type = obj.getInt("type");
                        // A missing or JSON-null reason becomes an empty string.
                        String reason = "";
                        if (obj.has("reason") && !obj.isNull("reason")) {
                            reason = obj.getString("reason");
                        }
                        flags.add(new TripService.TripFlag(ts, type, reason));
                    }

                    AppController.getInstance().getComponents().getSource().saveTripFlags(flags, context);
                }
            } else {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip types: failed error: trips - Empty");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip types:parsing failed error: " + e.getMessage() + " str:" + array.toString());
        }
    }

}
