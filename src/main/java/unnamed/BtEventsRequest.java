/*
 * Uploads a caller-built JSON body with a PUT to "client/bt/events" under the configured base URL
 * and keeps the outcome as a StringResponse in the inherited response field. A null body yields
 * WRONG_DATA without a network call, and an IOException while sending yields SENDING_FAILED
 * through generateFailedResponse. A reply is handed from the NetworkClient listener to
 * handleServerResponse.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BtEventsRequest extends BaseRequest {
    public static final String TAG = "hz";
    private String body;

    public BtEventsRequest(String body) {
        this.body = body;
    }

    @Override
    public void doRequest() {
        if (body == null) {
            response = new StringResponse(ApiResponse.WRONG_DATA);
            return;
        }
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            String url = AppController.getInstance().getComponents().getServerConfig().getBaseUrl() + "client/bt/events";
            NetworkClient.put(url, body, headers, TAG, new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(int httpCode, InputStream inputStream, String requestTag, boolean fromCache) {
                    BtEventsRequest.this.handleServerResponse(httpCode, inputStream, requestTag, fromCache);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            generateFailedResponse();
        }
    }

    @Override
    public String handleServerResponse(int httpCode, InputStream inputStream, String requestTag, boolean fromCache) {
        // The text from the base handler is fed to a fresh StringResponse, replacing any earlier
        // response.
        String plainBody = super.handleServerResponse(httpCode, inputStream, requestTag, fromCache);
        response = new StringResponse();
        response.handleResponse(plainBody, httpCode, requestTag);
        return plainBody;
    }

    @Override
    public void generateFailedResponse() {
        response = new StringResponse(ApiResponse.SENDING_FAILED);
    }

    @Override
    public void invalidateResponseCache() {

    }
}
