package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * SDK-wide helpers: assets, base URL, device state probes, number and date formats.
 */
public class SdkUtils {

    private static final String TAG = "su";
    private static final Map<String, String> STATES = new HashMap<>();

    static {
        // Name and code pairs, names lowercase to match the lookup; the array must keep an even
        // length.
        String[] s = {"alabama", "AL", "alaska", "AK", "arizona", "AZ", "arkansas", "AR", "california", "CA",
                "colorado", "CO", "connecticut", "CT", "delaware", "DE", "florida", "FL", "georgia", "GA",
                "hawaii", "HI", "idaho", "ID", "illinois", "IL", "indiana", "IN", "iowa", "IA", "kansas", "KS",
                "kentucky", "KY", "louisiana", "LA", "maine", "ME", "maryland", "MD", "massachusetts", "MA",
                "michigan", "MI", "minnesota", "MN", "mississippi", "MS", "missouri", "MO", "montana", "MT",
                "nebraska", "NE", "nevada", "NV", "new hampshire", "NH", "new jersey", "NJ", "new mexico", "NM",
                "new york", "NY", "north carolina", "NC", "north dakota", "ND", "ohio", "OH", "oklahoma", "OK",
                "oregon", "OR", "pennsylvania", "PA", "rhode island", "RI", "south carolina", "SC",
                "south dakota", "SD", "tennessee", "TN", "texas", "TX", "utah", "UT", "vermont", "VT",
                "virginia", "VA", "washington", "WA", "west virginia", "WV", "wisconsin", "WI", "wyoming", "WY",
                "district of columbia", "DC"};
        for (int i = 0; i < s.length; i += 2) {
            STATES.put(s[i], s[i + 1]);
        }
    }

    /** Logs a public API call with its result and arguments. */
    public static void trackMethodCall(String method, Object result, Object... args) {
        Log.d(TAG, method + Arrays.toString(args) + " -> " + result);
    }

    public static void trackStackTrace(StackTraceElement[] trace) {
        if (trace != null && trace.length > 3) {
            // Only the frame at index 3 is logged; shorter traces log nothing.
            Log.d(TAG, trace[3].toString());
        }
    }

    public static void trackAppLaunch(int source) {
        Log.d(TAG, "launch " + source);
    }

    /** True once setup has handed the SDK its components. */
    public static boolean isSdkReady() {
        return AppController.getInstance().getComponents() != null;
    }

    /** Drops the stored registration so the next setup registers again. */
    public static void initSdk(Context context) {
        if (!isSdkReady()) {
            return;
        }
        AppPreferences prefs = AppController.getInstance().getComponents().getPreferences();
        // Read before clearPrefs so the id survives the clear.
        String appIncId = prefs.getAppIncId();
        prefs.clearPrefs();
        prefs.setAppIncId(appIncId);
    }

    /**
     * Base URL of the SDK's server: the licence's domain (with its environment as a path), ending
     * with "/".
     */
    public static String buildBaseUrl(Context context) {
        String domain = LicenseConfig.getInstance().getDomain();
        String env = LicenseConfig.getInstance().getEnvironment();
        StringBuilder sb = new StringBuilder(domain == null ? "" : domain);
        // Example: domain "d" and environment "e" give "d/e/"; a null domain with "e" gives "e/",
        // and both empty give "".
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
            sb.append('/');
        }
        if (!TextUtils.isEmpty(env)) {
            sb.append(env).append('/');
        }
        return sb.toString();
    }

    /** Path of the asset named name under dir, or null when absent. */
    public static String findAssetPath(Context context, String dir, String name) throws IOException {
        String[] list = context.getAssets().list(dir);
        if (list != null) {
            for (String s : list) {
                if (s.equals(name)) {
                    // An empty dir means the asset root, so no slash is added.
                    return TextUtils.isEmpty(dir) ? name : dir + "/" + name;
                }
            }
        }
        return null;
    }

    public static String readAssetAsString(Context context, String path) throws IOException {
        InputStream is = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Assets are read as UTF-8; the stream is closed in finally whatever happens.
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    /** Payload part of a JWT, or an empty object when it can't be read. */
    public static JSONObject decodeJwtPayload(String token) {
        try {
            String[] parts = token.split("\\.");
            // JWT parts are URL-safe base64 without padding.
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Password of the SDK's zips and ciphers. It is the same in every install, as the crash
     * simulation's packed assets are read with it.
     */
    public static String getSdkIdentifier() {
        return "com.pririvia.sdk";
    }

    public static String generateRandomApId() {
        // "AP" plus 32 hex digits, 34 characters.
        return "AP" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateRandomCrId() {
        return UUID.randomUUID().toString();
    }

    /** Pauses (false) or resumes background work; pausing stops a running trip. */
    public static void setBackgroundRefreshEnabled(boolean enabled, Context context) {
        // Set before the broadcast so receivers see the new state; only pausing is broadcast.
        AppController.getInstance().getComponents().getValue().setSdkBackgroundEnabled(enabled);
        if (!enabled) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sdk_bg_exec_dis"));
        }
    }

    private static Intent batteryIntent(Context context) {
        // A null receiver returns the sticky battery intent without registering anything.
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static Integer getBatteryPercent(Context context) {
        Intent i = batteryIntent(context);
        if (i == null) {
            return null;
        }
        int level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing or invalid extras give null rather than a made-up percentage.
        if (level < 0 || scale <= 0) {
            return null;
        }
        // Example: level 45 of scale 50 gives 90.
        return level * 100 / scale;
    }

    public static boolean getChargingState(Context context) {
        Intent i = batteryIntent(context);
        int status = i == null ? -1 : i.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging; no battery intent counts as not charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private static boolean batteryLow;

    /** False when the battery is at 15% or less and not charging. */
    public static boolean isBatteryLevelOk(Context context) {
        updateBatteryState(context);
        return !batteryLow;
    }

    public static void updateBatteryState(Context context) {
        Integer pct = getBatteryPercent(context);
        // An unknown percentage never counts as low; example: 15% not charging is low, 15%
        // charging is not.
        batteryLow = pct != null && pct <= 15 && !getChargingState(context);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static int getBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // -1 without an adapter, otherwise a BluetoothAdapter state constant.
        return adapter == null ? -1 : adapter.getState();
    }

    public static String getBluetoothId() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isPowerSaveModeOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(provider);
    }

    public static boolean isGpsProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationNetworkEnabled() {
        return isNetworkProviderEnabled(AppController.getInstance().getContext());
    }

    /** Providers are compared with the saved ones once setup has given the SDK its components. */
    public static boolean shouldCheckProviders() {
        return isSdkReady();
    }

    public static boolean isScreenInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Most recent last-known location of the enabled providers. */
    public static Location getLastKnownBestLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm == null) {
            return null;
        }
        // Providers the app may not read are skipped, and the newest fix wins regardless of
        // accuracy.
        for (String p : lm.getProviders(true)) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }

    public static double distanceMeters(LatLng a, LatLng b) {
        float[] res = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, res);
        // distanceBetween gives a float, so precision is that of a float.
        return res[0];
    }

    /** Point meters away from start in the direction of end. */
    public static LatLng getDestinationPoint(LatLng start, LatLng end, int meters) {
        double lat1 = Math.toRadians(start.latitude);
        double lon1 = Math.toRadians(start.longitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLon = Math.toRadians(end.longitude - start.longitude);
        // Initial bearing from start toward end.
        double brng = Math.atan2(Math.sin(dLon) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon));
        // Distance as an angle on a sphere of 6371 km; 0 meters returns start.
        double d = meters / 6371000.0;
        double lat = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
        double lon = lon1 + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * Math.sin(lat));
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lon));
    }

    public static boolean areCoordinatesEqual(GeoPoint a, GeoPoint b) {
        if (a == null || b == null) {
            // Both null are equal, one null is not.
            return a == b;
        }
        // Compared to six decimals, cut toward zero: 1.0000004 and 1.0000009 are equal.
        return truncateToMicro(a.getLatitude()) == truncateToMicro(b.getLatitude())
                && truncateToMicro(a.getLongitude()) == truncateToMicro(b.getLongitude());
    }

    public static double roundToDecimals(double value, int decimals) {
        double f = Math.pow(10, decimals);
        // Example: 2.678 with 2 decimals gives 268 / 100 = 2.68.
        return Math.round(value * f) / f;
    }

    public static double truncateToMicro(double value) {
        // Cuts toward zero: -1.2345678 gives -1.234567.
        return ((long) (value * 1000000)) / 1000000.0;
    }

    public static double truncateToCents(double value) {
        // Example: 3.999 gives 3.99.
        return ((long) (value * 100)) / 100.0;
    }

    public static String formatNumericValue(double value) {
        // Locale.US keeps "." as the separator on every device.
        return String.format(Locale.US, "%.6f", value);
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter each call because SimpleDateFormat is not thread-safe; times are in the
        // device's zone.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDateDefault(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String formatIso8601(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // UTC, so the literal 'Z' is correct.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    public static String formatMillis(long ms, String pattern) {
        return formatDate(new Date(ms), pattern);
    }

    public static String formatMillisDefault(long ms) {
        return formatDateDefault(new Date(ms));
    }

    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    /** Two-letter code of a US state name; other text is returned as given. */
    public static String toStateAbbreviation(String state) {
        if (state == null) {
            return null;
        }
        // Example: " New York " gives "NY"; unknown names come back as given, untrimmed.
        String abbr = STATES.get(state.trim().toLowerCase(Locale.US));
        return abbr == null ? state : abbr;
    }

    public static float[] copyFloatArray(float[] values) {
        return values == null ? null : Arrays.copyOf(values, values.length);
    }

    public static Handler createBackgroundHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // Started first, since getLooper returns null for a thread that has not started.
        thread.start();
        return new Handler(thread.getLooper());
    }

    public static void quitHandler(Handler handler) {
        if (handler != null) {
            // Pending work is dropped before the looper quits.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quitSafely();
        }
    }

    public static void scheduleAlarm(int type, long triggerAt, PendingIntent intent, Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the alarm also fires in Doze; earlier versions have no idle mode.
            am.setExactAndAllowWhileIdle(type, triggerAt, intent);
        } else {
            am.setExact(type, triggerAt, intent);
        }
    }

    /** Asks a recording trip for a burst of high-rate sensor data. */
    public static void sendBurstBroadcast() {
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext())
                .sendBroadcast(new Intent("int_notif_burst_event"));
    }

    public static String buildDeviceInfoJson(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("gps", isGpsProviderEnabled(context));
            o.put("network", isNetworkProviderEnabled(context));
            o.put("wifi", NetworkUtils.isWifiEnabled(context));
            o.put("mobile", NetworkUtils.isMobileDataEnabled(context));
            // A null percentage removes the key, so batLevel is absent when unknown.
            o.put("batLevel", getBatteryPercent(context));
            o.put("charging", getChargingState(context));
            o.put("psm", isPowerSaveModeOn(context));
            o.put("connectionType", getNetworkType(context));
        } catch (JSONException e) {
            // Keys added before the failure are still returned.
            e.printStackTrace();
        }
        return o.toString();
    }

    /** {used, free, max} heap bytes of this process. */
    public static long[] getMemoryStats() {
        Runtime rt = Runtime.getRuntime();
        // Used is total minus free; the two reads of free memory may differ slightly.
        return new long[]{rt.totalMemory() - rt.freeMemory(), rt.freeMemory(), rt.maxMemory()};
    }
}
