/*
 * Carries accelerometer samples for JSON output under the keys tsd, timestamp and vector. Unlike
 * the gyro and baro classes, it stores tsd without checking the report-tsd setting.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccelData {

    @Expose
    @SerializedName("tsd")
    private long[] tsd;

    @Expose
    @SerializedName("timestamp")
    private long[] timestamps;

    @Expose
    @SerializedName("vector")
    private float[][] vector;

    public AccelData(long[] tsd, long[] timestamps, float[][] vector) {
        this.tsd = tsd;
        this.timestamps = timestamps;
        this.vector = vector;
    }

}
