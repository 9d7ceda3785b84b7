package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Container to report a sensor's requested and measured rate.
 */
public class SensorRateReport {
    /** Sensor type */
    @Expose
    @SerializedName("sensor_type")
    private String sensorType;

    /** Requested Hz rate */
    @Expose
    @SerializedName("requested_freq_hz")
    private int requestedFreqHz;

    /** Calculated frequency in hertz */
    @Expose
    @SerializedName("avg_actual_freq_hz")
    private float avgActualFreqHz;

    /**
     * Constant names are serialized as-is through name(), so renaming one changes the reported
     * sensor_type string.
     */
    public enum SensorType { gps, accel, gyro, baro, magnet }

    /**
     * Only the three annotated fields are serialized; sensorType is stored as the enum name and
     * must be non-null.
     */
    public SensorRateReport(SensorType sensorType,
                         int requestedFreqHz,
                         float avgActualFreqHz) {
        this.sensorType = sensorType.name();
        this.requestedFreqHz = requestedFreqHz;
        this.avgActualFreqHz = avgActualFreqHz;
    }
}
