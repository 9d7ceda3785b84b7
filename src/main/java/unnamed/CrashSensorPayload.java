/*
 * Bundles the accelerometer, gyro and barometer captures, their sensor metadata and the measured
 * sensor rates for JSON output. A list of raw EventRecord samples is kept alongside them. It is
 * the only field with a getter, and it is marked transient.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CrashSensorPayload {

    public void setAccel(AccelData accel) {
        this.accel = accel;
    }

    @Expose
    @SerializedName("accel")
        private AccelData accel;


    public void setGyro(GyroData gyro) {
        this.gyro = gyro;
    }

    @Expose
    @SerializedName("gyro")
        private GyroData gyro;


    public void setBaro(BaroData baro) {
        this.baro = baro;
    }

    @Expose
    @SerializedName("baro")
        private BaroData baro;


    public void setMetadata(SensorMetadata metadata) {
        this.metadata = metadata;
    }

    @Expose
    @SerializedName("metadata")
        private SensorMetadata metadata;


    public void setCrashSensorFreq(ArrayList<SensorRateReport> crashSensorFreq) {
        this.crashSensorFreq = crashSensorFreq;
    }

    @Expose
    @SerializedName("crash_sensor_freq")
        private ArrayList<SensorRateReport> crashSensorFreq;

    public ArrayList<EventRecord> getSensorSamples() {
        return sensorSamples;
    }

    public void setSensorSamples(ArrayList<EventRecord> sensorSamples) {
        this.sensorSamples = sensorSamples;
    }

    private transient ArrayList<EventRecord> sensorSamples;

}
