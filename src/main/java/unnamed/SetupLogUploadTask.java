package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class SetupLogUploadTask implements WorkTask {


    public static final String  TAG = "dd";

    /**
     * It sends the stored submissions and clears them only after the server accepts them. With
     * nothing stored, it reports success without a request.
     */
    @Override
    public void execute(final Context context, Data data, final TaskCallback callback) {

        String submissionsJson = SubmissionStore.getSubmissionsJson(context);

        if (!TextUtils.isEmpty(submissionsJson)) {
            try {

                // The endpoint is built by appending the path to the configured device id value.
                NetworkClient.post(AppController.getInstance().getComponents().getConfig().getDeviceId() + "sdk/setup_log", submissionsJson, null, TAG, new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int httpStatusCode, InputStream responseBody, String encoding, boolean cached) {
                        if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                            try {

                                String response = BaseRequest.readResponse(responseBody);
                                JSONObject root = new JSONObject(response);
                                // A missing or non-integer errorStatus throws and is reported as
                                // FAILED through the catch below.
                                int errorStatus = root.getInt("errorStatus");
                                // Here an errorStatus of 0 is handled as the failure case, and any
                                // other value as acceptance.
                                if (errorStatus == 0) {
                                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "submit error:" + response);
                                    callback.complete(TaskCallback.Outcome.FAILED);
                                } else {
                                    // Clearing happens only on acceptance, so failed uploads keep
                                    // the data for the next run.
                                    SubmissionStore.clear(context);
                                    callback.complete(TaskCallback.Outcome.SUCCESS);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "submit error:" + e.getLocalizedMessage());
                                callback.complete(TaskCallback.Outcome.FAILED);
                            }
                        } else {
                            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "submit error http:" + httpStatusCode);
                            callback.complete(TaskCallback.Outcome.FAILED);
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "submit io error:" + e.getLocalizedMessage());
                callback.complete(TaskCallback.Outcome.FAILED);
            }
        } else {
            callback.complete(TaskCallback.Outcome.SUCCESS);
        }

    }

    @Override
    public void stop() {

    }

}
