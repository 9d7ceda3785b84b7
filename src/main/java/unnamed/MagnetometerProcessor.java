package unnamed;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Rate-limits magnetometer samples: any sample arriving less than delay after the last emitted one
 * is dropped.
 */
public class MagnetometerProcessor extends SensorListenerBase {

    public static final String TAG = AccelerometerProcessor.class.getCanonicalName();

    public MagnetometerProcessor(Context context, long startMillis, long polling,
                                 int samples, BaseSensorReader.ReaderListener listener) {
        super(context, startMillis, polling, samples, listener);
        registerWith(Sensor.TYPE_MAGNETIC_FIELD, this);
    }

    @Override
    public void onSample(float[] event, long hostTimestamp, long deviceTimestamp, long sensorTimestamp) {
        startMs++;
        if (lastTimestamp != 0) {
            long dt = hostTimestamp - lastTimestamp;
            if (dt < delay) {
                // discard
                return;
            }
        }
        // Updated only for emitted samples, so the spacing is measured from the last kept sample.
        lastTimestamp = hostTimestamp;
        emit(event, sensorTimestamp, deviceTimestamp);
    }
}
