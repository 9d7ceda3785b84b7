/*
 * Builds JSON-ready descriptions of the accelerometer, gyroscope and pressure sensors found on the
 * device. describeSensors creates one descriptor for each available default sensor. The requested
 * rate comes from app config for the accelerometer and gyroscope and is fixed at 5 Hz for
 * pressure. Each descriptor's writeTo emits the shared fields and then calls writeExtra, through
 * which each subclass adds its maximum range under its own key.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SensorInventory {
    /**
     * The maximum range is read once at construction and written under maxRange_ms2.
     */
    static class AccelerometerDescriptor extends SensorDescriptor {
        float maxRange;

        public AccelerometerDescriptor(Sensor sensor, float requestedRate) {
            super(sensor, requestedRate);
            maxRange = sensor.getMaximumRange();
        }

        @Override
        protected void writeExtra(JsonWriter writer) throws IOException {
            writer.name("maxRange_ms2").value(maxRange);
        }
    }

    /**
     * The maximum range is read once at construction and written under maxRange_rads.
     */
    static class GyroscopeDescriptor extends SensorDescriptor {
        float maxRange;

        public GyroscopeDescriptor(Sensor sensor, float requestedRate) {
            super(sensor, requestedRate);
            maxRange = sensor.getMaximumRange();
        }

        @Override
        protected void writeExtra(JsonWriter writer) throws IOException {
            writer.name("maxRange_rads").value(maxRange);
        }
    }

    /**
     * The maximum range is read once at construction and written under maxRange_hPa.
     */
    static class PressureDescriptor extends SensorDescriptor {
        float maxRange;

        public PressureDescriptor(Sensor sensor, float requestedRate) {
            super(sensor, requestedRate);
            maxRange = sensor.getMaximumRange();
        }

        @Override
        protected void writeExtra(JsonWriter writer) throws IOException {
            writer.name("maxRange_hPa").value(maxRange);
        }
    }

    /**
     * Captures sensor properties at construction, so later writes report the values seen at that
     * time.
     */
    public static abstract class SensorDescriptor {
        String type;
        String vendor;
        float minDelayMicros;
        float maxDelayMicros;
        String version;
        float requestedRateHz;

        protected abstract void writeExtra(JsonWriter writer) throws IOException;

        SensorDescriptor(Sensor sensor, float requestedRate) {
            this.type = typeName(sensor.getType(), "unknown");
            this.requestedRateHz = requestedRate;
            this.vendor = sensor.getVendor();
            // The int version is turned into a string by concatenation, so 3 becomes "3".
            this.version = "" + sensor.getVersion();

            // Sensor.getMaxDelay exists only from Lollipop on; older devices report 0 here.
            if (SdkUtils.isAtLeastLollipop()) {
                this.maxDelayMicros = sensor.getMaxDelay();
            } else {
                this.maxDelayMicros = 0;
            }

            this.minDelayMicros = sensor.getMinDelay();

        }

        /**
         * Maps a platform type constant to the short name used in output. Any unlisted type, such
         * as Sensor.TYPE_LIGHT, returns defaultType, which the constructor passes as "unknown".
         */
        public static String typeName(int type, String defaultType) {
            switch (type) {
                case Sensor.TYPE_ACCELEROMETER: return "accel";
                case Sensor.TYPE_GYROSCOPE: return "calibrated_gyro";
                case Sensor.TYPE_PRESSURE: return "baro";
                case Sensor.TYPE_MAGNETIC_FIELD: return "magnet";
                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR: return "attitude";
                case Sensor.TYPE_LINEAR_ACCELERATION: return "linear_acc";
                case Sensor.TYPE_GRAVITY: return "gravity";
                case Sensor.TYPE_ROTATION_VECTOR: return "quaternion";
                default: return defaultType;
            }
        }

        /**
         * Writes a complete JSON object, so the writer must be positioned where a value is
         * allowed, such as inside an array. writeExtra runs before endObject so subclass fields
         * land inside the object.
         */
        public void writeTo(JsonWriter writer) throws IOException {
            writer.beginObject();

            writer.name("type").value(type);
            writer.name("requestedRate_Hz").value(requestedRateHz);
            writer.name("vendor").value(vendor);
            writer.name("version").value(version);
            writer.name("maxDelay_micros").value(maxDelayMicros);
            writer.name("minDelay_micros").value(minDelayMicros);

            writeExtra(writer);

            writer.endObject();
        }

    }

    /**
     * Each sensor needs both SensorAvailability to report it and getDefaultSensor to return it.
     * Any exception is printed and the list built so far is returned, so a failure on the
     * gyroscope still returns the accelerometer entry. With no SensorManager, the list is empty.
     */
    public static List<SensorDescriptor> describeSensors(Context context) {
        List<SensorDescriptor> ret = new LinkedList<>();

        try {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            if (manager != null) {
                if (SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, context)) {
                    Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (sensor != null) {
                        // The requested rate comes from AppController configuration, so the
                        // controller and its components must already be initialized.
                        ret.add(new AccelerometerDescriptor(sensor, AppController.getInstance().getComponents().getConfig().getAccelSampleRate()));
                    }
                }

                if (SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, context)) {
                    Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    if (sensor != null) {
                        ret.add(new GyroscopeDescriptor(sensor, AppController.getInstance().getComponents().getConfig().getGyroSampleRate()));
                    }
                }

                if (SensorAvailability.isSensorAvailable(Sensor.TYPE_PRESSURE, context)) {
                    Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
                    if (sensor != null) {
                        ret.add(new PressureDescriptor(sensor, 5.0f));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
