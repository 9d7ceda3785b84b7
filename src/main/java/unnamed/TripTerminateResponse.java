/*
 * Reads the integers "terminate" and "timeout" from the body's "data" object. describeState
 * returns the terminate value and getTimeout returns the timeout.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTerminateResponse extends ApiResponse {

    private int terminate;
    private int timeout;

    public TripTerminateResponse(int statuFlag) {
        super(statuFlag);
    }

    public TripTerminateResponse() {
        super();
    }

    @Override
    public void parseBody(String apiResponse) throws JSONException {
        JSONObject response = new JSONObject(apiResponse);
        // getJSONObject throws JSONException when "data" is missing or is not an object, and
        // getInt throws when either key is absent. Any field not yet read stays 0.
        JSONObject data = response.getJSONObject("data");
        if (data != null) {
            terminate = data.getInt("terminate");
            timeout = data.getInt("timeout");
        }

    }

    public int describeState() {
        return terminate;
    }

    public int getTimeout() {
        return timeout;
    }
}
