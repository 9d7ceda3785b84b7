/*
 * Sends a caller-supplied string by HTTP PUT to the server base URL plus "client/wifi/events" and
 * records the outcome as a WifiEventsResponse. A null body yields WRONG_DATA without any network
 * call. An IOException yields SENDING_FAILED through generateFailedResponse. A server reply goes
 * through handleServerResponse, which keeps the raw reply text.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class NameFetchAltRequest extends BaseRequest {
    public  static final String TAG = "jd";
    private String body;

    public NameFetchAltRequest(String body)
    {
        this.body = body;
    }

    @Override
    public void doRequest() {
        String requestBody = body;

        // The body is checked before the URL is built or any request is made, so a null body never
        // reaches the network.
        if (requestBody == null) {
            response = new WifiEventsResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                // url
                String url = AppController.getInstance().getComponents().getServerConfig().getBaseUrl() + "client/wifi/events";

                // headers
                Map<String, String> headers = new HashMap<String, String>();
                // Both headers declare JSON, but the body string is sent exactly as given and is
                // not checked as JSON here.
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                // request
                NetworkClient.put(url, requestBody, headers, TAG, new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int status, InputStream inputStream, String contentTypeHeader, boolean fromCache) {
                        NameFetchAltRequest.this.handleServerResponse(status, inputStream, contentTypeHeader, fromCache);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                generateFailedResponse();
            }
        }
    }
    @Override
    public String handleServerResponse(int status, InputStream inputStream, String contentTypeHeader, boolean fromCache) {
        String res = super.handleServerResponse(status, inputStream, contentTypeHeader, fromCache);
        // Made with the no-argument constructor, so the status code comes from handleResponse
        // rather than from a fixed failure code.
        response = new WifiEventsResponse();
        response.handleResponse(res, status, contentTypeHeader);
        return res;
    }

    @Override
    public void generateFailedResponse() {
        response = new WifiEventsResponse(ApiResponse.SENDING_FAILED);
    }

    @Override
    public void invalidateResponseCache() {

    }
}
