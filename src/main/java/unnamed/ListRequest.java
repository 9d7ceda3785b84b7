/*
 * Fetches the trip tag list with a GET to the server base URL plus "trips/tags" and keeps the
 * result as a TripTypesResponse in the inherited response field. The network listener passes the
 * reply to handleServerResponse. That method reads the body through the base class and has a new
 * TripTypesResponse parse it.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;

public class ListRequest extends BaseRequest {
    private static final String TAG = "ja";

    @Override
    public void doRequest() {
        try {
            String url = AppController.getInstance().getComponents().getServerConfig().getBaseUrl() + "trips/tags";
            NetworkClient.get(url, null, TAG, new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(int status, InputStream inputStream, String contentTypeHeader, boolean fromCache) {
                    ListRequest.this.handleServerResponse(status, inputStream, contentTypeHeader, fromCache);
                }
            });
        } catch (IOException e) {
            // After an IOException an empty TripTypesResponse is stored, so callers still find a
            // response object, one that reports no data, and a debug event records the error
            // message.
            e.printStackTrace();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip types: failed; error:" + e.getMessage());
            response = new TripTypesResponse();
        }
    }

    @Override
    public void generateFailedResponse() {
        response = new TripTypesResponse();
    }

    @Override
    public String handleServerResponse(int status, InputStream inputStream, String contentTypeHeader, boolean fromCache) {
        // The base class turns the stream into a string. A new response object is made for each
        // reply, so no earlier result carries over.
        String res = super.handleServerResponse(status, inputStream, contentTypeHeader, fromCache);
        response = new TripTypesResponse();
        response.handleResponse(res, status, contentTypeHeader);
        return res;
    }

    @Override
    public void invalidateResponseCache() {

    }
}
