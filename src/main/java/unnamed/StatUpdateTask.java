package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;

public class StatUpdateTask implements WorkTask {


    public static final String  TAG = "dc";

    /**
     * It reports FAILED for an empty response or an unparsable one, and SUCCESS whether or not the
     * score changed.
     */
    @Override
    public void execute(Context context, Data data, final TaskCallback callback) {

        DriverScoreResponse response = (DriverScoreResponse) RequestFactory.fetchDefault();
        String json = response.describeState();

        if (!TextUtils.isEmpty(json)) {
            ScoreData scoreData = ScoreData.parse(json);
            if (scoreData == null) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "problem parse stat:" + json);
                callback.complete(TaskCallback.Outcome.FAILED);
            } else {
                ScoreData stored = AppController.getInstance().getComponents().getValue().getStoredScoreData();
                // It stores and broadcasts only when the score differs from the stored one, so
                // listeners of "sta_up" see only real changes.
                if (stored == null || !stored.equals(scoreData)) {
                    AppController.getInstance().getComponents().getValue().setScoreData(scoreData);

                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "updated stat");

                    Intent statUpdatedIntent = new Intent("sta_up");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(statUpdatedIntent);

                } else {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "stays same stat");
                }

                callback.complete(TaskCallback.Outcome.SUCCESS);
            }
        } else {
            callback.complete(TaskCallback.Outcome.FAILED);
        }

    }

    @Override
    public void stop() {

    }

}
