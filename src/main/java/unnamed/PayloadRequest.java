/*
 * Sends a payload by POST through NetworkClient.postGzip to a caller-supplied URL and parses the
 * reply into a PayloadResponse. Unlike the other requests, it uses the URL as given rather than
 * appending a path to the base URL. The listener routes the reply into handleServerResponse. A
 * null payload or an IOException sets an error status directly.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;

public class PayloadRequest extends BaseRequest {

    public static final String TAG = "ie";

    private String url;
    private String payload;

    public PayloadRequest(String url, String payload) {
        this.url = url;
        this.payload = payload;
    }

    @Override
    public void doRequest() {
        // A null payload is caught here and never reaches NetworkClient.
        if (payload == null) {
            response = new PayloadResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                NetworkClient.ResponseListener l = new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int statusCode, InputStream response, String msg, boolean parseResponse) {
                        PayloadRequest.this.handleServerResponse(statusCode, response, msg, parseResponse);
                    }
                };
                NetworkClient.postGzip(url, payload, PayloadRequest.TAG, l);
            } catch (IOException e) {
                e.printStackTrace();
                response = new PayloadResponse(ApiResponse.SENDING_FAILED);
            }
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream postResponse, String networkAdapter, boolean closed) {
        String response = super.handleServerResponse(statusCode, postResponse, networkAdapter, closed);
        // A new PayloadResponse replaces any earlier one; it inherits SyncResponse's empty
        // parseBody, so its fields keep their defaults.
        this.response = new PayloadResponse();
        this.response.handleResponse(response, statusCode, networkAdapter);
        return response;
    }

    @Override
    public void invalidateResponseCache() {
        // do nothing
    }

    @Override
    public void generateFailedResponse() {
        response = new PayloadResponse(ApiResponse.SENDING_FAILED);
    }

}
