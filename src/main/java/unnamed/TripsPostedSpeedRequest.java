/*
 * Requests posted-speed data for a list of trip ids and wraps the reply in a TripsSpeedResponse.
 * buildBody sends the instance id and the ids as a JSON number array. A null body becomes
 * WRONG_DATA, an IOException becomes SENDING_FAILED, and a completed call is parsed in
 * handleServerResponse.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripsPostedSpeedRequest extends BaseRequest {
    public static final String TAG = "iu";
    /**
     * Must be non-null with non-null elements, because buildBody iterates the list and unboxes
     * each element with longValue.
     */
    private ArrayList<Long> trips;

    public TripsPostedSpeedRequest(ArrayList<Long> trips) {
        super();
        this.trips = trips;
    }

    @Override
    public void invalidateResponseCache() {
        //No cache
    }

    @Override
    public void doRequest() {
        try {
            String body = buildBody();
            // The body is null only when a JSON put inside buildBody failed.
            if (body != null) {
                NetworkClient.post(AppController.getInstance().getComponents().getConfigManager().getDeviceId() + "trips/posted_speed",
                        body, null, TAG,
                        (statusCode, stream, requestHash, isCached) -> handleServerResponse(statusCode, stream, requestHash, isCached));
            } else {
                response = new TripsSpeedResponse(ApiResponse.WRONG_DATA);
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = new TripsSpeedResponse(ApiResponse.SENDING_FAILED);
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream is, String requestHash, boolean isCached) {
        String apiResponse = super.handleServerResponse(statusCode, is, requestHash, isCached);

        response = new TripsSpeedResponse();
        response.handleResponse(apiResponse, statusCode, requestHash);
        return apiResponse;
    }

    private String buildBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("iid", AppController.getInstance().getComponents().getDriverProfile().getInstanceId());

            JSONArray jsonTrips = new JSONArray();

            for (Long trip : trips) {
                // For example, trips [12, 15] produce {"iid": ..., "trips": [12,15]}, in list
                // order with duplicates kept.
                jsonTrips.put(trip.longValue());
            }

            body.put("trips", jsonTrips);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return body.toString();
    }


    @Override
    public void generateFailedResponse() {
        response = new TripsSpeedResponse(ApiResponse.SENDING_FAILED);
    }
}
