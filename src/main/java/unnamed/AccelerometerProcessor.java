package unnamed;

import android.content.Context;
import android.hardware.Sensor;

// Forwards every accelerometer sample unchanged.
public class AccelerometerProcessor extends SensorListenerBase {
    public static final String TAG = "fv";

    public AccelerometerProcessor(Context context, long startMillis, long polling, int samples,
                                  BaseSensorReader.ReaderListener listener) {
        super(context, startMillis, polling, samples, listener);
        registerWith(Sensor.TYPE_ACCELEROMETER, this);
    }

    @Override
    public void onSample(float[] event, long hostTimestamp, long deviceTimestamp, long sensorTimestamp) {
        startMs++;
        emit(event, sensorTimestamp, deviceTimestamp);
    }
}
