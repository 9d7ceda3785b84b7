/*
 * POSTs the bundle and a certificate hash as JSON to "sdk/test" and keeps the outcome as a
 * StatusResponse whose status is clamped to 0–3. doRequest builds the body first and stops with
 * WRONG_DATA if that fails; an IOException while sending gives SENDING_FAILED. A reply comes back
 * through the NetworkClient listener to handleServerResponse.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestRequest extends BaseRequest {
    public static final String TAG = "hx";
    private String bundle;
    private String certHash;

    public TestRequest(String bundle, String certHash) {
        this.bundle = bundle;
        this.certHash = certHash;
    }

    @Override
    public void doRequest() {
        String body = buildTestBody();
        if (body == null) {
            response = new StatusResponse(ApiResponse.WRONG_DATA);
            return;
        }
        try {
            String url = AppController.getInstance().getComponents().getServerConfig().getBaseUrl() + "sdk/test";

            Map<String, String> headers = new HashMap<>();
            // The only header set here; need_t is the marker HttpClient.addAuthHeaders checks
            // before adding the session token.
            headers.put("need_t", "0");
            NetworkClient.post(url, body, headers, TAG, new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(int httpCode, InputStream inputStream, String requestTag, boolean fromCache) {
                    TestRequest.this.handleServerResponse(httpCode, inputStream, requestTag, fromCache);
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
     * org.json drops a key whose value is null, so a null bundle or certHash gives a body without
     * that field rather than a null result.
     */
    private String buildTestBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("bundle", bundle);
            json.put("cert_hash", certHash);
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
