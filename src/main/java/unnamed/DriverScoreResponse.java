/*
 * Holds the driver score read from the "data" field of a response body.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverScoreResponse extends ApiResponse {

    private String score;

    public DriverScoreResponse(int statusFlag) {
        super(statusFlag);
    }

    public DriverScoreResponse() {
        super();
    }

    @Override
    public void parseBody(String apiResponse) throws JSONException {
        JSONObject dataJson = new JSONObject(apiResponse);
        if (dataJson.has("data")) {
            // getString keeps the value as text, and score stays null when the body has no "data"
            // key.
            score = dataJson.getString("data");
        }
    }

    public String describeState() {
        return score;
    }
}
