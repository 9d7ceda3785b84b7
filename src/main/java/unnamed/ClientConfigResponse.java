/*
 * Holds the reply to a client config request: the data member kept as text, and its numeric
 * status, which stays 0 until a body is parsed.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfigResponse extends ApiResponse {

    private String data;
    private int status = 0;

    public ClientConfigResponse(){
        super();
    }

    public ClientConfigResponse(int richStatusCode) {
        super(richStatusCode);
    }

    @Override
    public void parseBody(String body) throws JSONException {
        JSONObject jsonObject = new JSONObject(body);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        if (dataObj != null) {
            // The data member is read twice: as an object for status, and as text for
            // describeState.
            data = jsonObject.getString("data");
            status = dataObj.getInt("status");
        }
    }

    public String describeState() {
        return data;
    }

    public int getStatus() {
        return status;
    }

}
