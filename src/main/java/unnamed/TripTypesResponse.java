/*
 * Parses a reply's "data" array, and hasData reports whether that array held at least one entry.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripTypesResponse extends SyncTaskResponse {
    public static final String TAG = "jb";
    private JSONArray data;
    private boolean dataPresent = false;

    @Override
    public void parseBody(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // optJSONArray gives null when "data" is missing or not an array. For {"data":[]}
        // describeState returns an empty array and hasData stays false. Malformed JSON throws
        // JSONException to the caller.
        data = object.optJSONArray("data");
        if (data != null && data.length() > 0) {
            dataPresent = true;
        }
    }

    public JSONArray describeState() {
        return data;
    }

    public boolean hasData() {
        return dataPresent;
    }
}
