package unnamed;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Averages gyroscope samples that arrive faster than delay, weighting each by its time gap, and
 * emits one averaged sample per delay-length span. Slower samples pass through as they are.
 */
public class GyroscopeProcessor extends SensorListenerBase {
    public static final String TAG = "fw";

    private float[] accumulator = new float[3];
    private long sampleSumMillis;

    public GyroscopeProcessor(Context context, long startMillis, long polling, int samples,
                              BaseSensorReader.ReaderListener listener) {
        super(context, startMillis, polling, samples, listener);
        registerWith(Sensor.TYPE_GYROSCOPE, this);
    }

    @Override
    public void onSample(float[] event, long hostTimestamp, long deviceTimestamp, long sensorTimestamp) {
        startMs++;
        // The first sample only records the base time and is emitted unaveraged.
        if (lastTimestamp == 0) {
            accelBase = hostTimestamp;
        } else {
            long dt = hostTimestamp - lastTimestamp;
            if (dt < delay) {
                // combine
                sampleSumMillis += dt;
                accumulator[0] += event[0] * dt;
                accumulator[1] += event[1] * dt;
                accumulator[2] += event[2] * dt;

                if (sampleSumMillis >= delay) {
                    // reached enough for a batch
                    accumulator[0] /= sampleSumMillis;
                    accumulator[1] /= sampleSumMillis;
                    accumulator[2] /= sampleSumMillis;
                    sampleSumMillis -= accelBase;
                    // Copies before zeroing, because the accumulator is reused for the next batch.
                    float[] copy = SdkUtils.copyFloatArray(accumulator);
                    sampleSumMillis = 0;
                    accumulator[0] = 0;
                    accumulator[1] = 0;
                    accumulator[2] = 0;
                    emit(copy, sensorTimestamp, deviceTimestamp);
                }
                lastTimestamp = hostTimestamp;
                return;
            }
        }
        sampleSumMillis = 0;
        accumulator[0] = 0;
        accumulator[1] = 0;
        accumulator[2] = 0;
        lastTimestamp = hostTimestamp;
        emit(event, sensorTimestamp, deviceTimestamp);
    }
}
