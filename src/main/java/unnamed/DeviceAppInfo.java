/*
 * Holds device and app identity for JSON output under snake_case keys: bundle, app instance id,
 * host app and own app versions and builds, crash algorithm versions, OS and OS version, device
 * name, model and IMEI. Each field has a setter and no getter, and any field that is not set stays
 * null. The app_ver, app_build, os and crash algorithm keys match those in CrashAlgoInfo, so the
 * two classes produce the same key names for those values.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceAppInfo {

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    @Expose
    @SerializedName("bundle")
    private String bundle;

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    @Expose
    @SerializedName("app_instance_id")
    private String appInstanceId;

    public void setJavaSimProducerVersion(String javaSimProducerVersion) {
        this.javaSimProducerVersion = javaSimProducerVersion;
    }

    @Expose
    @SerializedName("java_sim_producer_version")
    private String javaSimProducerVersion;

    public void setCrashAlgoSpecVersion(String crashAlgoSpecVersion) {
        this.crashAlgoSpecVersion = crashAlgoSpecVersion;
    }

    @Expose
    @SerializedName("crash_algo_spec_version")
    private String crashAlgoSpecVersion;

    public void setCrashAlgoSimulatorVersion(String crashAlgoSimulatorVersion) {
        this.crashAlgoSimulatorVersion = crashAlgoSimulatorVersion;
    }

    @Expose
    @SerializedName("crash_algo_simulator_version")
    private String crashAlgoSimulatorVersion;

    /**
     * host_app_build and app_build are both boxed Integers, so either one stays null when unset
     * rather than being written as 0.
     */
    public void setHostAppBuild(Integer hostAppBuild) {
        this.hostAppBuild = hostAppBuild;
    }

    @Expose
    @SerializedName("host_app_build")
    private Integer hostAppBuild;

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    @Expose
    @SerializedName("app_ver")
    private String appVer;

    /**
     * The IMEI is stored as a plain string exactly as passed, and nothing here checks its format
     * or length.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    @Expose
    @SerializedName("imei")
    private String imei;

    public void setAppBuild(Integer appBuild) {
        this.appBuild = appBuild;
    }

    @Expose
    @SerializedName("app_build")
    private Integer appBuild;

    public void setOs(String os) {
        this.os = os;
    }

    @Expose
    @SerializedName("os")
    private String os;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Expose
    @SerializedName("device_name")
    private String deviceName;

    public void setModel(String model) {
        this.model = model;
    }

    @Expose
    @SerializedName("model")
    private String model;

    /**
     * host_app_ver is a separate key from app_ver, so setting one does not fill in the other.
     */
    public void setHostAppVer(String hostAppVer) {
        this.hostAppVer = hostAppVer;
    }

    @Expose
    @SerializedName("host_app_ver")
    private String hostAppVer;

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    @Expose
    @SerializedName("os_ver")
    private String osVer;

}
