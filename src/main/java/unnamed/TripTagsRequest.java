/*
 * Posts the instance id together with trip data as JSON to the server base URL plus "trips/tags"
 * and keeps the result as an EmptyResponse. doRequest first builds the body with buildBody. A null
 * body, which comes from a JSON error, yields WRONG_DATA without a network call. An IOException
 * yields SENDING_FAILED, and a server reply is handled in handleServerResponse.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripTagsRequest extends BaseRequest {
    public  static final String TAG = "jc";
    private TripUpdates trip;

    public TripTagsRequest(TripUpdates trip) {
        this.trip = trip;
    }

    @Override
    public void doRequest() {
        String requestBody = buildBody();

        if (requestBody == null) {
            response = new EmptyResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                // url
                String url = AppController.getInstance().getComponents().getServerConfig().getBaseUrl() + "trips/tags";
                // request
                NetworkClient.post(url, requestBody, null, TAG, new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int status, InputStream inputStream, String contentTypeHeader, boolean fromCache) {
                        TripTagsRequest.this.handleServerResponse(status, inputStream, contentTypeHeader, fromCache);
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
        response = new EmptyResponse();
        response.handleResponse(res, status, contentTypeHeader);
        return res;
    }

    private String buildBody() {
        JSONObject payload = new JSONObject();
        try {
            // The instance id is read from preferences each time a body is built, not held by this
            // request.
            payload.put("iid", AppController.getInstance().getComponents().getPreferences().getInstanceId());
            // Without a trip the "trip_id" key is still sent, as an empty array, giving a body
            // like {"iid": <instance id>, "trip_id": []}.
            if (trip != null) {
                payload.put("trip_id", trip.toJsonArray());
            } else {
                payload.put("trip_id", new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null tells doRequest to store WRONG_DATA instead of sending.
            return null;
        }
        return payload.toString();
    }

    @Override
    public void generateFailedResponse() {
        response = new EmptyResponse(ApiResponse.SENDING_FAILED);
    }

    @Override
    public void invalidateResponseCache() {

    }
}
