/*
 * Keeps the "data" array from a response body and returns it from describeState. The array stays
 * null when the key is absent.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripsSpeedResponse extends ApiResponse {
    public static final String TAG = "iv";

    private JSONArray data = null;

    public TripsSpeedResponse() {
        super();
    }

    public TripsSpeedResponse(int statusFlag) {
        super(statusFlag);
    }

    @Override
    public void parseBody(String apiResponse) throws JSONException {
        JSONObject dataJson = new JSONObject(apiResponse);
        if (dataJson.has("data")) {
            // getJSONArray throws JSONException when "data" is present but is not an array.
            data = dataJson.getJSONArray("data");
        }
    }

    public JSONArray describeState() {
        return data;
    }
}
