/*
 * Parses a commands reply, keeping the message id and payload from its data object; describeState
 * returns the message id.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandsResponse extends ApiResponse {

    private String msgId;
    private String payload;

    public CommandsResponse(int richStatusCode) {
        super(richStatusCode);
    }

    public CommandsResponse(){
        super();
    }

    @Override
    public void parseBody(String body) throws JSONException {
        JSONObject jsonObject = new JSONObject(body);
        if(jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if(dataObject!=null) {
                // optString yields an empty string, not null, when a key is missing; without a
                // data key, both fields stay null.
                msgId = dataObject.optString("msg_id");
                payload = dataObject.optString("payload");
            }
        }
    }

    public String describeState() {
        return msgId;
    }

    public String getPayload(){
        return payload;
    }
}
