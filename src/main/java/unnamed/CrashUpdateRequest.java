/*
 * Posts an update for a crash, serialized from a CrashUpdate with Gson, to the base URL plus
 * crashes/<crash id>, and parses the reply into a CrashUpdateResponse. The listener feeds the
 * server reply to handleServerResponse, which logs the raw body as a crash_detector event before
 * parsing. A null body or a send failure sets an error status on the response field instead.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class CrashUpdateRequest extends BaseRequest {

    public static final String TAG = "ii";
    private CrashUpdate crashInfo;

    public CrashUpdateRequest(CrashUpdate crashInfo) {
        this.crashInfo = crashInfo;
    }

    @Override
    public void doRequest() {
        String json = buildUpdateBody();
        if (json == null) {
            response = new CrashUpdateResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                NetworkClient.ResponseListener l = new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int statusCode, InputStream response, String msg, boolean parseResponse) {
                        CrashUpdateRequest.this.handleServerResponse(statusCode, response, msg, parseResponse);
                    }
                };
                // The crash id from crashInfo is appended to the path as is.
                NetworkClient.post(AppController.getInstance().getComponents().getSettings().getDeviceId() + "crashes/" + crashInfo.getCrashId(),
                        json, null, CrashUpdateRequest.TAG, l);
            } catch (IOException e) {
                e.printStackTrace();
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Crash Update Exception: " + e.getLocalizedMessage());
                response = new CrashUpdateResponse(ApiResponse.SENDING_FAILED);
            }
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream postResponse, String networkAdapter, boolean closed) {
        String response = super.handleServerResponse(statusCode, postResponse, networkAdapter, closed);
        // Logs the body text before it is parsed, so the raw reply is recorded whatever the parse
        // does.
        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector, "Update: response:" + response);
        this.response = new CrashUpdateResponse();
        this.response.handleResponse(response, statusCode, networkAdapter);
        return response;
    }

    private String buildUpdateBody() {
        Gson gson = new Gson();
        // Serializes the CrashUpdate's fields with a new Gson instance.
        return gson.toJson(crashInfo);
    }

    @Override
    public void invalidateResponseCache() {
        // do nothing
    }

    @Override
    public void generateFailedResponse() {
        response = new CrashUpdateResponse(ApiResponse.SENDING_FAILED);
    }
}
