/*
 * Top-level crash report sent as JSON. It aggregates driver, device, session, crash, algorithm,
 * trail, sensor and activity sections, and each section is a separate payload object set through
 * setters. The two static factories build the device and driver sections from app-wide state held
 * by AppController, AppInfo, MotionFrame, LicenseConfig and the SDK driver, so they can run only
 * after that state exists. Sections left unset stay null, and Gson's default settings omit them.
 */
package unnamed;

import android.os.Build;

import com.pririvia.sdk.DrivewaySDK;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrashReport {
    @SerializedName("format_ver")
    @Expose
    private String formatVersion;
    @SerializedName("crash_id")
    @Expose
    private String crashId;
    @SerializedName("trip_id")
    @Expose
    private String tripId;
    @SerializedName("feature_status")
    @Expose
    private Boolean featureStatus;
    @SerializedName("simulation")
    @Expose
    private Integer simulation;
    @SerializedName("driver_info")
    @Expose
    private DriverProfile driverInfo;
    @SerializedName("phone_data")
    @Expose
    private DeviceAppInfo phoneData;
    @SerializedName("session_data")
    @Expose
    private DetectionRecord sessionData;
    @SerializedName("crash_data")
    @Expose
    private CrashDetails crashData;
    @SerializedName("crash_algo_data")
    @Expose
    private CrashAlgoData crashAlgoData;
    @SerializedName("trail")
    @Expose
    private LocationData trail;
    @SerializedName("sensors_data")
    @Expose
    private CrashSensorPayload sensorsData;
    @SerializedName("activity_recognition")
    @Expose
    private ActivityRecognitionData activityRecognition;

    public void setFormatVersion(String formatVersion) {
        this.formatVersion = formatVersion;
    }

    public void setSensorsData(CrashSensorPayload sensorsData) {
        this.sensorsData = sensorsData;
    }

    public void setTrail(LocationData trail) {
        this.trail = trail;
    }

    public void setPhoneData(DeviceAppInfo phoneData) {
        this.phoneData = phoneData;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setCrashData(CrashDetails crashData) {
        this.crashData = crashData;
    }

    public void setSessionData(DetectionRecord sessionData) {
        this.sessionData = sessionData;
    }

    public void setCrashId(String crashId) {
        this.crashId = crashId;
    }

    public void setActivityRecognition(ActivityRecognitionData activityRecognition) {
        this.activityRecognition = activityRecognition;
    }

    public CrashDetails getCrashData() {
        return crashData;
    }

    public void setDriverInfo(DriverProfile driverInfo) {
        this.driverInfo = driverInfo;
    }

    /**
     * Takes a primitive int and boxes it, so once this is called the simulation key is always
     * present.
     */
    public void setSimulation(int simulation) {
        this.simulation = simulation;
    }

    public void setCrashAlgoData(CrashAlgoData crashAlgoData) {
        this.crashAlgoData = crashAlgoData;
    }

    public void setFeatureStatus(Boolean featureStatus) {
        this.featureStatus = featureStatus;
    }

    public String getCrashId() {
        return crashId;
    }


    /**
     * Collects app, host-app, device and algorithm version data into a new DeviceAppInfo on every
     * call. Nothing is cached.
     */
    public static DeviceAppInfo buildPhoneData() {

        DeviceAppInfo result = new DeviceAppInfo();

        result.setAppBuild(AppInfo.getAppBuild());
        result.setAppVer(AppInfo.getAppVersion());


        // Host build and version come from the Context held by AppController, read separately from
        // the AppInfo.getAppBuild and getAppVersion values above.
        result.setHostAppBuild(AppInfo.readVersionCode(AppController.getInstance().getContext()));
        result.setHostAppVer(AppInfo.readVersionName(AppController.getInstance().getContext()));

        result.setDeviceName(AppInfo.getBluetoothName());
        result.setBundle(AppController.getInstance().getContext().getPackageName());
        result.setImei(AppInfo.getOrCreateDeviceId());
        // Joins brand and model with an underscore, so brand "acme" and model "X1" give "acme_X1".
        result.setModel(Build.BRAND + "_" + Build.MODEL);
        result.setOs("android");
        result.setOsVer(Build.VERSION.RELEASE);

        result.setCrashAlgoSimulatorVersion(MotionFrame.getVersionA());
        result.setCrashAlgoSpecVersion(MotionFrame.getVersionCore());
        result.setJavaSimProducerVersion(MotionFrame.getVersionB());

        return result;
    }

    /**
     * LicenseConfig chooses between two paths. In SDK mode the profile is built field by field
     * from the SDK driver and the data store. Otherwise the whole profile comes from the profile
     * source, and the DriverProfile created above is discarded.
     */
    public static DriverProfile buildDriverInfo() {
        DriverProfile result = new DriverProfile();

        if (LicenseConfig.getInstance().isSdkMode()) {
            result.setAge(DrivewaySDK.getDriver().getAge());
            String carrierId = AppController.getInstance().getComponents().getDataStore().getCarrierId();
            // The data store keeps the carrier id as a string. Null maps to a null Integer, while
            // a non-numeric value makes Integer.valueOf throw NumberFormatException out of this
            // method.
            result.setCarrierId(carrierId == null ? null : Integer.valueOf(carrierId));
            result.setConfigGroup(AppController.getInstance().getComponents().getDataStore().getConfigGroup());
            result.setContactPhone(DrivewaySDK.getDriver().getContactPhone());
            result.setDriverGuid(DrivewaySDK.getDriver().getDriverGUID());
            result.setFirstName(DrivewaySDK.getDriver().getFirstName());
            // Gender is sent as the enum constant's ordinal in string form, so the first constant
            // becomes "0" and reordering the enum changes the value sent.
            result.setGender("" + DrivewaySDK.getDriver().getGender().ordinal());
            result.setLastName(DrivewaySDK.getDriver().getLastName());
            result.setConfigId(AppController.getInstance().getComponents().getDataStore().getConfigId());
            result.setConfigVer(AppController.getInstance().getComponents().getDataStore().getConfigVer());
            result.setInstanceId(AppController.getInstance().getComponents().getDataStore().getInstanceId());
        } else {
            result = AppController.getInstance().getComponents().getProfileSource().getDriverProfile();
        }

        return result;
    }
}
