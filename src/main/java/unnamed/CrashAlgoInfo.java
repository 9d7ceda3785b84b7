/*
 * Holds version and build details of the crash algorithm and the app for JSON output, each under a
 * snake_case key. Each field has a setter but no getter, and a field that is never set stays null.
 * Several keys, such as app_ver and crash_algo_spec_version, are the same as those used by
 * DeviceAppInfo.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrashAlgoInfo {

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }

    @Expose
    @SerializedName("producer_name")
    private String producerName;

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

    public void setJavaSimProducerVersion(String javaSimProducerVersion) {
        this.javaSimProducerVersion = javaSimProducerVersion;
    }

    @Expose
    @SerializedName("java_sim_producer_version")
    private String javaSimProducerVersion;

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    @Expose
    @SerializedName("app_ver")
    private String appVer;

    /**
     * Boxed Integer rather than int, so a build that is never set stays null instead of becoming 0
     * in the output.
     */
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

}
