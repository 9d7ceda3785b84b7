/*
 * Carries barometer samples for JSON output as tsd, timestamp and pressure arrays, and keeps tsd
 * only when the sensor config enables tsd reporting.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaroData {

    @Expose
    @SerializedName("tsd")
    private long[] tsd;

    @Expose
    @SerializedName("timestamp")
    private long[] timestamps;

    @Expose
    @SerializedName("pressure")
    private float[] pressure;

    public BaroData(long[] tsd, long[] timestamps, float[] pressure) {
        // When reporting is off, tsd stays null, and Gson leaves null fields out of the JSON by
        // default.
        if(AppController.getInstance().getComponents().getConfigManager().getSensorConfig().isReportTsd())
            this.tsd = tsd;
        this.timestamps = timestamps;
        this.pressure = pressure;
    }


}
