/*
 * Parses an error reply body: keeps the raw text, logs any message as a debug event, and exposes
 * the code through describeState.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse2 extends ApiResponse {

    /**
     * Stays the empty string when the body has no code key.
     */
    private String code = "";
    private String rawBody;

    public ErrorResponse2(int richStatusCode) {
        super(richStatusCode);
    }

    @Override
    public void parseBody(String body) throws JSONException {
        rawBody = body;
        JSONObject jsonObject = new JSONObject(body);
        if (jsonObject.has("message")) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Forbidden Response mess:" + jsonObject.get("message"));
        }
        if (jsonObject.has("code")) {
            code = jsonObject.getString("code");
        }
    }

    public String describeState() {
        return code;
    }
}
