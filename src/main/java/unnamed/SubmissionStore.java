package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failed setups kept for the setup log (sdk/setup_log).
 */
public class SubmissionStore {

    private static final String KEY = "subm";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sdk_setup_log", Context.MODE_PRIVATE);
    }

    /**
     * The read, append and write run under the class lock, so parallel submits in this process do
     * not drop each other's records.
     */
    public static synchronized void submit(String guid, long timestamp, String status, Context context) {
        try {
            String stored = getSubmissionsJson(context);
            // No stored list starts a new array.
            JSONArray list = stored.isEmpty() ? new JSONArray() : new JSONArray(stored);
            list.put(new JSONObject().put("guid", guid).put("ts", timestamp).put("status", status));
            prefs(context).edit().putString(KEY, list.toString()).apply();
        } catch (JSONException e) {
            // On a JSON error the record is dropped and the stored list stays as it was.
            e.printStackTrace();
        }
    }

    /** The stored records as a JSON array, or "" when there is none. */
    public static synchronized String getSubmissionsJson(Context context) {
        return prefs(context).getString(KEY, "");
    }

    public static synchronized void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }
}
