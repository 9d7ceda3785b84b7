/*
 * Holds the result of an activation: parseBody reads token and cid from the "data" object, then
 * reads driver_guid, enrollment_id and iid from the object SdkUtils.decodeJwtPayload returns for
 * that token. Any missing key throws JSONException, which ApiResponse.handleResponse turns into
 * WRONG_DATA.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateResponse extends ApiResponse {
    private String token;
    private String iid;
    private String driverGuid;
    private String enrollmentId;
    private int cid;

    public ActivateResponse(int state) {
        super(state);
    }

    public ActivateResponse() {
    }

    public String getIid() {
        return iid;
    }

    public String getDriverGuid() {
        return driverGuid;
    }

    public int getCid() {
        return cid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void parseBody(String rawResponse) throws JSONException {
        JSONObject data = new JSONObject(rawResponse);
        token = data.getJSONObject("data").getString("token");
        cid = data.getJSONObject("data").getInt("cid");
        JSONObject jsonToken = SdkUtils.decodeJwtPayload(token);
        driverGuid = jsonToken.getString("driver_guid");
        enrollmentId = jsonToken.getString("enrollment_id");
        iid = jsonToken.getString("iid");
    }
}
