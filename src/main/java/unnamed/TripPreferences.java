/*
 * Adds a trip-recording permission flag and a proxy key to the app preferences, stored through the
 * inherited prefs wrapper and Gson; recording counts as allowed until set otherwise.
 */
package unnamed;

import android.content.Context;

public class TripPreferences extends AppPreferences {

    public static final String TAG2 = "kk";

    TripPreferences(Context context) {
        super(context);
    }

    public boolean isTripRecordingAllowed() {
        return prefs.getBoolean("com.pririvia.sdk.TRIP_RECORDING_ALLOWED", true);
    }

    public void setTripRecordingAllowed(boolean value) {
        prefs.putBoolean("com.pririvia.sdk.TRIP_RECORDING_ALLOWED", value);
    }

    @Override
    public ScoreData getProxyKey() {
        String val = prefs.getString("p_st_ke");
        return ScoreData.parse(val);
    }

    @Override
    public void saveProxyKey(ScoreData keyData) {
        // A null keyData writes nothing, so any previously stored key stays in place.
        String json;
        if (keyData != null) {
            json = keyData.toJson(gson);
            prefs.putString("p_st_ke", json);
        }
    }

}
