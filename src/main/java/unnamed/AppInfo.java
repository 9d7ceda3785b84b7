/*
 * Holds app and host version information in static fields, which init() must fill before
 * writePhoneData or toPhoneDataMap report them. Until then the fields keep their defaults: empty
 * versions, zero builds and an "unknown" bundle. The class also offers device helpers: a generated
 * device ID that is saved in preferences, the Bluetooth adapter name, Google account emails
 * filtered by an email pattern, address text capped by length, and the choice of a trip's start
 * and end points. The two phone-data methods emit the same keys and values, one to a streaming
 * JSON writer and one to a map.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Build;

import com.pririvia.v3.model.BaseTripData;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppInfo {
    /**
     * In SDK mode the app version and build come from LicenseConfig; otherwise they are read from
     * the running package, as resolveAppVersion and resolveAppBuild show.
     */
    private static String appVersion = "";
    private static int appBuild;

    /**
     * Host values are always read from the running package. Outside SDK mode they therefore match
     * the app values, except that the host version keeps any "-debug" text.
     */
    private static String hostVersion = "";
    private static int hostBuild;

    private static String bundleName = "unknown";

    public static final Object LOCK = new Object();

    public static void init(Context context) {
        appBuild = resolveAppBuild(context);
        appVersion = resolveAppVersion(context);

        // Removes every "-debug" occurrence from the app version, so "2.3-debug" becomes "2.3".
        if(appVersion.contains("-debug")) {
            appVersion = appVersion.replace("-debug", "");
        }
        hostBuild = readVersionCode(context);
        hostVersion = readVersionName(context);
        bundleName = context.getPackageName();
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        if (email != null && email.length() > 0) {
            String expression = "([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+.([a-zA-Z])+([a-zA-Z])";
            Pattern p = Pattern.compile(expression);
            Matcher m = p.matcher(email);
            if (m.matches()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Synchronized so that two concurrent first calls through this method cannot each generate and
     * save a different ID. When preferences hold no ID, a random UUID is prefixed with "PS" and
     * its hyphens and spaces are removed. That gives "PS" followed by 32 hex digits, which is
     * saved and returned by all later calls.
     */
    public static synchronized String getOrCreateDeviceId() {
        String imei = AppController.getInstance().getComponents().getPreferences().getDeviceId();
        if (imei == null) {
            UUID uuid = UUID.randomUUID();
            imei = ("PS" + uuid.toString()).trim();
            imei = imei.replace("-", "");
            imei = imei.replace(" ", "");
            AppController.getInstance().getComponents().getPreferences().setDeviceId(imei);
        }
        return imei;
    }

    public static int getAppBuild() {
        return appBuild;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns "" when there is no default adapter, when the adapter name is null, or when any
     * exception is thrown.
     */
    public static String getBluetoothName() {
        String name = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                String fromAdapter = adapter.getName();
                if (fromAdapter != null) {
                    name = fromAdapter;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return name;
    }

    private static String resolveAppVersion(Context context) {
        if (LicenseConfig.getInstance().isSdkMode()) {
            return LicenseConfig.getInstance().getSdkVersion();
        } else {
            return readVersionName(context);
        }
    }

    private static int resolveAppBuild(Context context) {
        if (LicenseConfig.getInstance().isSdkMode()) {
            return LicenseConfig.getInstance().getSdkBuild();
        } else {
            return readVersionCode(context);
        }
    }

    /**
     * The "0" fallback applies only when the package is not found. Otherwise the package's
     * versionName is returned as is.
     */
    public static String readVersionName(Context context) {
        String result = "0";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return result;
    }

    /**
     * Reads the int versionCode field and returns 0 if the package is not found.
     */
    public static int readVersionCode(Context context) {
        int result = 0;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return result;
    }

    /**
     * Keeps only the names of "com.google" accounts that pass isValidEmail, in the order
     * AccountManager returns them. The list is empty when none qualify.
     */
    public static List<String> getGoogleEmails(Context context) {
        List<String> emails = new ArrayList<String>();
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        for (Account account : accounts) {
            String possibleEmail = account.name;
            if (isValidEmail(possibleEmail)) {
                emails.add(possibleEmail);
            }
        }
        return emails;
    }

    /**
     * Writes a "phone_data" name followed by an object, so the writer must already be inside an
     * open object. getOrCreateDeviceId runs first and may save a new ID as a side effect. The keys
     * mirror toPhoneDataMap, so a change to one should be made in the other.
     */
    public static void writePhoneData(JsonWriter writer) throws IOException {
        //version of OS
        String os_ver = Build.VERSION.RELEASE;
        String imei = getOrCreateDeviceId();

        writer.name("phone_data");
        int appType = AppController.getInstance().getComponents().getAppSettings().getAppType();
        writer.beginObject();

        writer.name("app_instance_id").value(AppController.getInstance().getComponents().getPreferences().getAppInstanceId());
        writer.name("os").value("Android");
        writer.name("os_ver").value(os_ver);
        writer.name("imei").value(imei);
        writer.name("app_ver").value(appVersion);
        writer.name("app_build").value(appBuild);
        writer.name("bundle").value(bundleName);
        writer.name("host_app_ver").value(hostVersion);
        writer.name("host_app_build").value(hostBuild);
        writer.name("model").value(Build.BRAND + "_" + Build.MODEL);
        writer.name("device_name").value(getBluetoothName());
        writer.name("crash_algo_spec_version").value(MotionFrame.getVersionCore());
        writer.name("crash_algo_simulator_version").value(MotionFrame.getVersionA());
        writer.name("java_sim_producer_version").value(MotionFrame.getVersionB());
        writer.name("iid").value(AppController.getInstance().getComponents().getPreferences().getInstanceId());
        writer.name("app_type").value(appType);

        writer.endObject();
    }


    /**
     * Builds a raw Map with boxed ints for the build and type fields. The content matches
     * writePhoneData but has no "phone_data" wrapper.
     */
    public static Map toPhoneDataMap() {
        String os_ver = Build.VERSION.RELEASE;
        String imei = getOrCreateDeviceId();
        Map map = new HashMap();

        int appType = AppController.getInstance().getComponents().getAppSettings().getAppType();
        map.put("app_instance_id", AppController.getInstance().getComponents().getPreferences().getAppInstanceId());
        map.put("os", "Android");
        map.put("os_ver", os_ver);
        map.put("imei", imei);
        map.put("app_ver", appVersion);
        map.put("app_build", appBuild);
        map.put("bundle", bundleName);
        map.put("host_app_ver", hostVersion);
        map.put("host_app_build", hostBuild);
        map.put("model", Build.BRAND + "_" + Build.MODEL);
        map.put("device_name", getBluetoothName());
        map.put("crash_algo_spec_version", MotionFrame.getVersionCore());
        map.put("crash_algo_simulator_version", MotionFrame.getVersionA());
        map.put("java_sim_producer_version", MotionFrame.getVersionB());
        map.put("iid", AppController.getInstance().getComponents().getPreferences().getInstanceId());
        map.put("app_type", appType);

        return map;
    }

    /**
     * Prefers street and locality. Only when both are null does it fall back to feature name,
     * admin area and country. Returns null for a null address, and also when no field is present,
     * because joinAddressLines returns null for an empty array.
     */
    public static String formatAddress(Address address) {
        String result = null;
        if (address != null) {
            LinkedList<String> values = new LinkedList<String>();
            String value = address.getThoroughfare();
            if (value != null) {
                values.add(value);
            }
            value = address.getLocality();
            if (value != null) {
                values.add(value);
            }
            if (values.isEmpty()) {
                value = address.getFeatureName();
                if (value != null) {
                    values.add(value);
                }

                value = address.getAdminArea();
                if (value != null) {
                    values.add(value);
                }

                value = address.getCountryName();
                if (value != null) {
                    values.add(value);
                }
            }

            result = joinAddressLines(values.toArray(new String[values.size()]));
        }

        return result;
    }

    /**
     * A single part is returned whole, whatever its length. Two or more parts are joined with ",
     * ".
     */
    public static String joinAddressLines(String[] parts) {
        String result = null;
        if (parts != null && parts.length != 0) {
            if (parts.length == 1) {
                result = parts[0];
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                // The first part is always appended, and the length check leaves out the
                // two-character separator. Once a part does not fit, all later parts are dropped.
                // Example: "Main Street" (11) plus "Springfield" (11) gives 22, which is under 60,
                // so the result is "Main Street, Springfield".
                for (String text : parts) {
                    // stop once the joined text would reach 60 characters
                    if (stringBuilder.length() != 0 && stringBuilder.length() + text.length() >= 60) {
                        break;
                    }

                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(text);
                }
                result = stringBuilder.toString();
            }
        }
        return result;
    }


    /**
     * Uses the preferred location only when it exists and the trip speed is nonzero and below the
     * configured minimum speed. In every other case the start location is returned, and it may
     * itself be null.
     */
    public static GeoPoint pickStartLocation(BaseTripData trip) {
        GeoPoint gp = trip.getPreferredLocation();
        if (gp == null || trip.getSpeed() == 0f || trip.getSpeed() >= AppController.getInstance().getComponents().getConfigManager().getMinSpeed()) {
            gp = trip.getStartLocation();
        }
        return gp;
    }

    /**
     * Falls back to the last entry of the trip's location list when there is no end location.
     * Returns null when there is no end location and the list is null or empty.
     */
    public static GeoPoint pickLastLocation(BaseTripData trip) {
        GeoPoint gp = trip.getEndLocation();

        if (gp == null && (trip.getLocations() != null && trip.getLocations().size() > 0)) {
            gp = trip.getLocations().get(trip.getLocations().size() - 1);
        }
        return gp;
    }

    /**
     * An instance ID of 0 means not registered. RegistrationManager writes 0 when it rolls back a
     * registration.
     */
    public static boolean hasInstanceId() {
        return AppController.getInstance().getComponents().getPreferences().getInstanceId() != 0;
    }
}
