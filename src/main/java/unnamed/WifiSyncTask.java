package unnamed;

import android.content.Context;

import androidx.work.Data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * производит синхронизацию точек
 */
public class WifiSyncTask implements WorkTask {


    public static final String  TAG = "dh";

    /**
     * Runs are throttled to once every 6 hours after the last successful parse; a throttled run
     * reports FAILED.
     */
    @Override
    public void execute(Context context, Data data, TaskCallback callback) {


        if (!AppController.getInstance().getComponents().getConfig().getAlertSettings().getWifiSettings().isEnabled()) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.wifi_data_collection_sync, "disabled by config");
            callback.complete(TaskCallback.Outcome.SUCCESS);
        } else if ((System.currentTimeMillis() - AppController.getInstance().getComponents().getValue().getLastWifiSync()) < TimeUnit.HOURS.toMillis(6)) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "wifi sync attempt too often - " + (System.currentTimeMillis() - AppController.getInstance().getComponents().getValue().getLastWifiSync()) / 1000);
            callback.complete(TaskCallback.Outcome.FAILED);
        } else {

            List events = LocationReporter.getEvents();
            // Having no collected events counts as success and makes no request.
            if (events != null && !events.isEmpty()) {

                ApiModels.AsyncPayloads payload = new ApiModels.AsyncPayloads(events);
                String payloadJson = new Gson().toJson(payload);

                WifiEventsResponse eventsResponse = (WifiEventsResponse) RequestFactory.fetchByNameAlt(payloadJson);

                if (eventsResponse.isSuccess()) {
                    // Events are cleared as soon as the server accepts them, even if the reply
                    // below fails to parse.
                    LocationReporter.clearEvents();
                    EventLogger.getInstance().logEvent(EventLogger.EventType.sync_data_ok, "status: " + eventsResponse.isSuccess() + " response:" + eventsResponse.describeState());

                    Type type = new TypeToken<ApiModels.AsyncPayloads<WifiList>>() {
                    }.getType();

                    // A parse error only skips storing the list and the sync time, so the next run
                    // is not throttled. The task still reports SUCCESS.
                    try {
                        String json = eventsResponse.describeState();
                        ApiModels.AsyncPayloads<WifiList> payloads = new Gson().fromJson(json, type);

                        AppController.getInstance().getComponents().getValue().setWifiList(payloads.data);
                        AppController.getInstance().getComponents().getValue().setLastWifiSync(System.currentTimeMillis());
                    } catch (Exception e) {
                        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "error on parsing wifi list, er:" + e.getMessage());
                    }

                    callback.complete(TaskCallback.Outcome.SUCCESS);
                } else {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.sync_data_fail, "status: " + eventsResponse.isSuccess() + " response:" + eventsResponse.describeState());
                    callback.complete(TaskCallback.Outcome.FAILED);
                }
            } else {
                callback.complete(TaskCallback.Outcome.SUCCESS);
            }

        }

    }

    @Override
    public void stop() {

    }

}
