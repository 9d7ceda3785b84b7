/*
 * Parses a reply body's integer "status", mapping any value outside 0–3 to 0, so 7 becomes 0; a
 * missing key throws JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponse extends ApiResponse {
    private int status;

    /**
     * The argument becomes the ApiResponse state, not the status field, which stays 0.
     */
    public StatusResponse(int status) {
        super(status);
    }

    public StatusResponse() {
    }

    @Override
    public void parseBody(String rawResponse) throws JSONException {
        JSONObject data = new JSONObject(rawResponse);
        status = data.getInt("status");
        if (status != 0 && status != 1 && status != 2 && status != 3) status = 0;
    }

    public int getStatus() {
        return status;
    }
}
