/*
 * Holds the process-wide licence settings. init builds one instance, which reads the SDK version
 * and build from manifest meta-data and loads a JSON licence asset, keeping its parsed feature
 * flags. A private SharedPreferences file stores a saved status and a check time. The saved status
 * steers loading: 3 ends the process, and 2 resets the trip-detection flags to false. Feature
 * getters read the loaded licence and throw when it failed to load, so init must run, and succeed,
 * before any of them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseConfig {

    public static final String TAG = "kj";

    private static LicenseConfig instance;

    /**
     * Only the first call creates the instance; later calls, even with another Context, are
     * ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new LicenseConfig(context);
        }
    }

    /**
     * Throws until init has run.
     */
    public static LicenseConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("conf is not initialized properly");
        }
        return instance;
    }


    /**
     * Returns true when the asset path is empty or the asset text parses as a JSON object, and
     * false only when reading or parsing throws.
     */
    public static boolean isLicenseValid(Context context) {
        final String filenameSdKey = "DrivewaySDKLicense-Android.json";
        try {
            String pathSdk =  SdkUtils.findAssetPath(context, "", filenameSdKey);
            if (!TextUtils.isEmpty(pathSdk)) {
                JSONObject json = new JSONObject(SdkUtils.readAssetAsString(context, pathSdk));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private String sdkVersion = "unknown";

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getSdkBuild() {
        return sdkBuild;
    }

    private int sdkBuild;

    private String formatVer;
    private String bundle;
    private String created;
    private int appType;
    private int sessionTimeout;
    private String licenseHash;
    private LicenseData license;
    /**
     * Set by every successful Gson parse, even one later rejected for lacking features, while
     * license only receives accepted results.
     */
    private LicenseData parsedLicense;

    private SharedPreferences prefs;

    /**
     * Missing meta-data leaves sdkVersion "unknown" and sdkBuild 0 through the swallowed
     * exception. A bundle without the version key sets sdkVersion to null, since Bundle.getString
     * returns null for absent keys.
     */
    private LicenseConfig(Context context) {
        prefs = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            sdkVersion = bundle.getString("com.pririvia.sdk.version");
            sdkBuild = bundle.getInt("com.pririvia.sdk.build");
        } catch (Exception e) {
            //do nothing
        }
        // Licence loading runs after the meta-data read and can end the process or throw out of
        // the constructor.
        license = loadLicense(context);
        // Fixed at 30 regardless of the licence contents.
        sessionTimeout = 30;
    }

    /**
     * Re-runs loadLicense, so a saved status of 3 ends the process here too, and a failed load
     * leaves license null.
     */
    public void reloadLicense(Context context) {
        license = loadLicense(context);
    }

    /**
     * Reads the licence asset, stores its MD5 hash and top-level fields, then parses the string
     * stored under "data" with Gson into LicenseData. Only IOException and JSONException are
     * caught, and those give null; a missing data key also ends as null through JSONException. A
     * missing file, empty data, data without features, or malformed data throws out of this
     * method.
     */
    private LicenseData loadLicense(Context context) {
        final String filenameSdKey =  "DrivewaySDKLicense-Android.json";
        int savedVersion = getSavedVersion();

        LicenseData result = null;
        // status 3 means the SDK is blocked
        if (savedVersion != 3) {
            try {
                String pathSdk = SdkUtils.findAssetPath(context, "", filenameSdKey);
                try {
                    if(TextUtils.isEmpty(pathSdk)){
                        throw new RuntimeException("Unable to fined license file!");
                    }
                    String jsonString = SdkUtils.readAssetAsString(context, pathSdk);
                    String hash = HashUtils.md5Hex(jsonString);
                    // The hash is stored before parsing, so it stays set even when the rest of the
                    // file is rejected.
                    licenseHash = hash;

                    JSONObject json = new JSONObject(jsonString);
                    // optString and optInt fall back to an empty string and 0 when a key is
                    // absent.
                    created = json.optString("created");
                    appType = json.optInt("appType");

                    formatVer = json.optString("formatVer");
                    bundle = json.optString("bundle");

                    String licenseData = json.getString("data");
                    if (TextUtils.isEmpty(licenseData)) {
                        throw new IllegalStateException("can't parse license");
                    }

                    Gson gson = new Gson();
                    parsedLicense = gson.fromJson(licenseData, LicenseData.class);
                    if (parsedLicense == null || parsedLicense.getFeatures() == null) {
                        throw new IllegalStateException("can't parse license");
                    }
                    result = parsedLicense;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Status 2 replaces tripDetection with a new object whose four flags are all false,
            // overriding whatever the file declared.
            if (savedVersion == 2 && result != null && result.getFeatures() != null) {
                result.getFeatures().initTripDetection();
            }
        } else {
            System.exit(0);
        }
        return result;
    }

    public String getLicenseHash() {
        return licenseHash;
    }

    public String getDeviceHash(Context context) {
        return HashUtils.getSignatureSha1(context);
    }

    /**
     * Defaults to 1 when nothing is stored; the setter saves with commit, which writes
     * synchronously.
     */
    public int getSavedVersion() {
        return prefs.getInt("p_sd_v_s", 1);
    }

    public void setSavedVersion(int version) {
        prefs.edit().putInt("p_sd_v_s", version).commit();
    }

    /**
     * Defaults to 0 when no check time has been stored.
     */
    public long getSavedTime() {
        return prefs.getLong("p_sd_v_t", 0);
    }

    public void setSavedTime(long lastCheck) {
        prefs.edit().putLong("p_sd_v_t", lastCheck).commit();
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Each feature getter throws RuntimeException when no licence or no features object was
     * loaded.
     */
    public boolean isSdkMode() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().sdkMode;
    }

    public boolean isCompensationRoute() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().compensationRoute;
    }

    public boolean isMonitorScreenState() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().monitorScreenState;
    }

    public boolean isUsePingLogger() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().usePingLogger;
    }

    public boolean isUpdateTripEnd() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().updateTripEnd;
    }

    public boolean isReportCrashes() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().reportCrashes;
    }

    public boolean isPushNotifications() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().pushNotifications;
    }


    //Trip
    public boolean isMonitorRegions() {
        // Trip getters also need tripDetection, which is null when the file omits it and the saved
        // status is not 2.
        if (license == null || license.getFeatures() == null || license.getFeatures().tripDetection == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().tripDetection.monitorRegions;
    }

    public boolean isUseBTEvents() {
        if (license == null || license.getFeatures() == null || license.getFeatures().tripDetection == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().tripDetection.useBTEvents;
    }

    public boolean isDetectSpeed() {
        if (license == null || license.getFeatures() == null || license.getFeatures().tripDetection == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().tripDetection.detectSpeed;
    }

    public boolean isDetectWalking() {
        if (license == null || license.getFeatures() == null || license.getFeatures().tripDetection == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getFeatures().tripDetection.detectWalking;
    }

    /**
     * Domain and environment also require features to be present, even though they only read
     * top-level fields.
     */
    public String getDomain() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getDomain();
    }

    public String getEnvironment() {
        if (license == null || license.getFeatures() == null) {
            throw new RuntimeException("Invalid license file!");
        }
        return license.getEnvironment();
    }

    /**
     * Gson target for the licence data string; keys absent from it leave these fields null.
     */
    static class LicenseData {
        @SerializedName("features")
        Features features;
        @SerializedName("domain")
        String domain;

        @SerializedName("env")
        String environment;


        public String getDomain() {
            return domain;
        }

        public String getEnvironment() {
            return environment;
        }

        public Features getFeatures() {
            return features;
        }

        /**
         * Boolean flags absent from the JSON stay false.
         */
        static class Features {
            @SerializedName("sdkMode")
            private boolean sdkMode;
            @SerializedName("compensationRoute")
            private boolean compensationRoute;
            @SerializedName("monitorScreenState")
            private boolean monitorScreenState;

            @SerializedName("usePingLogger")
            private boolean usePingLogger;

            @SerializedName("updateTripEnd")
            private boolean updateTripEnd;

            @SerializedName("reportCrashes")
            private boolean reportCrashes;

            @SerializedName("pushNotifications")
            private boolean pushNotifications;

            @SerializedName("tripDetection")
            private TripDetectionFeatures tripDetection;

            /**
             * Called by loadLicense for status 2; the outer class can reach the private
             * constructor because nested classes share access.
             */
            public void initTripDetection() {
                tripDetection = new TripDetectionFeatures();
            }

            static class TripDetectionFeatures {
                @SerializedName("monitorRegions")
                private boolean monitorRegions;

                @SerializedName("useBTEvents")
                private boolean useBTEvents;

                @SerializedName("detectSpeed")
                private boolean detectSpeed;

                @SerializedName("detectWalking")
                private boolean detectWalking;

                /**
                 * Gson can still create instances through reflection despite the private
                 * constructor.
                 */
                private TripDetectionFeatures() {}
            }
        }
    }


}
