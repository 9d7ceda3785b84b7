package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The device serial number, stored once (only readable for apps targeting API 27 or lower).
 */
public class DeviceSerialStore {

    /**
     * Holds the application context only, so the singleton never keeps an activity alive.
     */
    private static DeviceSerialStore instance;
    private final SharedPreferences prefs;

    private DeviceSerialStore(Context context) {
        prefs = context.getSharedPreferences("sdk_dev", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceSerialStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSerialStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each call overwrites the stored value; getSerialNumber returns null until the first save.
     */
    @SuppressWarnings("deprecation")
    public void saveSerialNumber() {
        prefs.edit().putString("serial", Build.SERIAL).apply();
    }

    public String getSerialNumber() {
        return prefs.getString("serial", null);
    }
}
