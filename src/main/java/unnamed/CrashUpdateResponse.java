/*
 * Reads a crash update reply's data object into the SyncResponse fields, parsed the same way as a
 * crash report reply.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUpdateResponse extends SyncResponse {

    public CrashUpdateResponse(int richStatusCode) {
        super(richStatusCode);
    }

    public CrashUpdateResponse(){
        super();
    }

    @Override
    public void parseBody(String body) throws JSONException {
        // A missing system_confirmed, sync_interval_sec or raw_data_url key makes org.json throw
        // JSONException.
        JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
        systemConfirmed = jsonObject.getInt("system_confirmed");
        syncIntervalSec = jsonObject.getInt("sync_interval_sec");
        rawDataUrl = jsonObject.getString("raw_data_url");
    }
}
