/*
 * Carries gyroscope samples for JSON output as tsd, timestamp and rotate_rate arrays, keeping tsd
 * only when the sensor config enables tsd reporting.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GyroData {

    public GyroData(long[] tsd, long[] timestamps, float[][] rotateRate) {
        // The config is read once, at construction, so a later change to the setting does not
        // affect objects already built.
        if(AppController.getInstance().getComponents().getConfigManager().getSensorConfig().isReportTsd())
            this.tsd = tsd;
        this.timestamps = timestamps;
        this.rotateRate = rotateRate;
    }

    @Expose
    @SerializedName("tsd")
    private long[] tsd;

    @Expose
    @SerializedName("timestamp")
    private long[] timestamps;

    @Expose
    @SerializedName("rotate_rate")
    private float[][] rotateRate;

}
