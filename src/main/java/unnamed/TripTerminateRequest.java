/*
 * Reports a trip's termination together with its location trail, and wraps the reply in a
 * TripTerminateResponse. The constructor stores the trip id, the request timestamp and the
 * snapshots. doRequest serializes them with buildBody and posts the result to the
 * "trips/terminate" path. A JSON failure becomes WRONG_DATA, and an IOException becomes
 * SENDING_FAILED through generateFailedResponse.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripTerminateRequest extends BaseRequest {
    private static final String TAG = "iy";

    private long tripId;
    /**
     * Milliseconds since the epoch, as new Date(requestTs) in buildBody expects.
     */
    private long requestTs;
    /**
     * Must be non-null, because buildLocations iterates it directly. An empty list gives an empty
     * "locations" array.
     */
    private ArrayList<LocationSnapshot> locations;

    public TripTerminateRequest(long tripId, long ts, ArrayList<LocationSnapshot> locations) {
        super();
        this.tripId = tripId;
        this.requestTs = ts;
        this.locations = locations;
    }

    @Override
    public void invalidateResponseCache() {
        //No cache
    }

    @Override
    public void doRequest() {
        String body = buildBody();
        if (body == null) {
            response = new TripTerminateResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                NetworkClient.post(
                        AppController.getInstance().getComponents().getConfigManager().getDeviceId() + "trips/terminate",
                        body, null, TAG,
                        (statusCode, stream, requestHash, isCached) -> handleServerResponse(statusCode, stream, requestHash, isCached));
            } catch (IOException e) {
                e.printStackTrace();
                // Calling generateFailedResponse means both failure paths share one definition of
                // the SENDING_FAILED response.
                generateFailedResponse();
            }

        }
    }

    private String buildBody() {
        JSONObject body = new JSONObject();
        try {
            // The locations are built before any put, so a JSONException here returns null before
            // the other fields are added.
            JSONArray latlons = buildLocations(locations);
            // "iid" holds the instance id from the driver profile.
            body.put("iid", AppController.getInstance().getComponents().getDriverProfile().getInstanceId());
            body.put("trip_id", tripId);
            // The timestamp is sent as an ISO 8601 string through SdkUtils.formatIso8601, not as a
            // raw number.
            body.put("request_ts", SdkUtils.formatIso8601(new Date(requestTs)));
            body.put("locations", latlons);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return body.toString();
    }

    /**
     * Each snapshot becomes a positional array [latitude, longitude, accuracy, speed, time]. The
     * order of the puts defines the format, so it must stay fixed. The snapshots keep their list
     * order in the outer array.
     */
    private JSONArray buildLocations(ArrayList<LocationSnapshot> locations) throws JSONException {
        JSONArray locationsArray = new JSONArray();
        for (LocationSnapshot ls : locations) {
            JSONArray l = new JSONArray();
            l.put(ls.getLatitude());
            l.put(ls.getLongitude());
            l.put(ls.getAccuracy());
            l.put(ls.getSpeed());
            // The fifth element is the fix's time.
            l.put(ls.getTime());
            locationsArray.put(l);
        }
        return locationsArray;
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream is, String requestHash, boolean isCached) {
        String apiResponse = super.handleServerResponse(statusCode, is, requestHash, isCached);

        response = new TripTerminateResponse();
        response.handleResponse(apiResponse, statusCode, requestHash);
        return apiResponse;
    }

    @Override
    public void generateFailedResponse() {
        response = new TripTerminateResponse(ApiResponse.SENDING_FAILED);
    }
}
