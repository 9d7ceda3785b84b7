/*
 * POSTs the bundle and licence hash as JSON to "sdk/connect" and stores the outcome as a
 * StatusResponse in the inherited response field. doRequest builds the body first and stops with
 * WRONG_DATA if that fails; an IOException while sending gives SENDING_FAILED. A reply reaches
 * handleServerResponse through the NetworkClient listener and is parsed into a status clamped to
 * 0–3.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectRequest extends BaseRequest {
    public static final String TAG = "ht";
    private String bundle;
    private String licenceHash;

    public ConnectRequest(String bundle, String licenceHash) {
        this.bundle = bundle;
        this.licenceHash = licenceHash;
    }

    @Override
    public void doRequest() {
        String body = buildConnectBody();
        if (body == null) {
            response = new StatusResponse(ApiResponse.WRONG_DATA);
            return;
        }
        try {
            String url = AppController.getInstance().getComponents().getServerConfig().getBaseUrl() + "sdk/connect";

            Map<String, String> headers = new HashMap<>();
            // The only header set here, with no Content-Type or Accept unlike ActivateRequest;
            // need_t is the marker HttpClient.addAuthHeaders checks before adding the session
            // token.
            headers.put("need_t", "0");
            NetworkClient.post(url, body, headers, TAG, new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(int httpCode, InputStream inputStream, String requestTag, boolean fromCache) {
                    ConnectRequest.this.handleServerResponse(httpCode, inputStream, requestTag, fromCache);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            response = new StatusResponse(ApiResponse.SENDING_FAILED);
        }
    }

    @Override
    public String handleServerResponse(int httpCode, InputStream inputStream, String requestTag, boolean fromCache) {
        String plainBody = super.handleServerResponse(httpCode, inputStream, requestTag, fromCache);
        // A fresh StatusResponse replaces any earlier response before the reply is parsed.
        response = new StatusResponse();
        response.handleResponse(plainBody, httpCode, requestTag);
        return plainBody;
    }

    /**
     * org.json drops a key whose value is null, so a null bundle or licenceHash gives a body
     * without that field rather than a null result.
     */
    private String buildConnectBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("bundle", bundle);
            json.put("licence_hash", licenceHash);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    @Override
    public void generateFailedResponse() {
        response = new StatusResponse(ApiResponse.SENDING_FAILED);
    }

    @Override
    public void invalidateResponseCache() {

    }
}
