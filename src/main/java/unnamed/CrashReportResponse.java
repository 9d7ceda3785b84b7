/*
 * Reads system_confirmed, sync_interval_sec and raw_data_url from a crash report reply's data
 * object into the fields SyncResponse exposes.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportResponse extends SyncResponse {

    public CrashReportResponse(int richStatusCode) {
        super(richStatusCode);
    }

    public CrashReportResponse(){
        super();
    }

    @Override
    public void parseBody(String body) throws JSONException {
        // getJSONObject, getInt and getString throw JSONException when a key is missing, so the
        // data object and all three values must be present.
        JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
        systemConfirmed = jsonObject.getInt("system_confirmed");
        syncIntervalSec = jsonObject.getInt("sync_interval_sec");
        rawDataUrl = jsonObject.getString("raw_data_url");
    }

}
