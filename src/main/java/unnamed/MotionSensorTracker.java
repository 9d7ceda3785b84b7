/*
 * Listens to the pressure sensor and forwards each reading to a SensorWindow, along with its event
 * time converted by toElapsedNanos and MathUtils.currentTimestamp(). SensorWindow keeps an
 * arrival-ordered list of first-channel values scaled to thousandths. As each sample arrives it
 * drops entries older than its window, and pruneBefore trims the list separately. All list changes
 * go through one static lock shared by every window.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class MotionSensorTracker extends BaseSensorReader implements SensorEventListener {
    private static final Object LOCK = new Object();
    public static final String TAG = "am";

    public MotionSensorTracker(Context context, long startTime, long hostNanoTimestamp, float accuracy, SensorWindow listener) {
        super(context, startTime, hostNanoTimestamp, accuracy, listener);
        registerSensor(Sensor.TYPE_PRESSURE, this);
    }

    @Override
    public void stop() {
        // Unregistering before super.stop() halts sensor callbacks before the base-class cleanup
        // runs.
        sensorManager.unregisterListener(this);
        super.stop();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //SensorEvent is reused, sensorEvent can be modified at any moment
        //Make copy before processing of values
        emit(SdkUtils.copyFloatArray(event.values), event.timestamp, MathUtils.currentTimestamp());
    }

    @Override
    protected void emit( float[] values, long sensorEventTimestampInNano, long eventTimestampInMilli) {
        // The stored sample uses the converted sensor timestamp. eventTimestampInMilli is passed
        // along, but SensorWindow does not use it.
        listener.onSample(values, toElapsedNanos( sensorEventTimestampInNano), eventTimestampInMilli );
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public static class SensorWindow implements ReaderListener {
        public static class Sample {
            public long timestampMs;
            public int milliValue;

            /**
             * Scales the value to integer thousandths with rounding, so 1.2346 becomes 1235.
             */
            Sample(long timestampMs, float value) {
                this.timestampMs = timestampMs;
                milliValue = Math.round(value * 1000f);
            }
        }

        /**
         * Samples are appended at the end, so the list runs oldest to newest. Both onSample and
         * pruneBefore rely on that order.
         */
        private LinkedList<Sample> samples;
        long windowMs;
        private String name;

        public SensorWindow(String sensorName, long windowMs) {
            if (windowMs < 0) {
                throw new  IllegalArgumentException("param can't be less or equal 0");
            }
            this.name = sensorName;
            this.windowMs = windowMs;
            samples = new LinkedList<Sample>();
        }

        /**
         * Removes samples from the front whose timestamp is more than one minute before
         * timestampMs, stopping at the first sample at or after that boundary or at a null entry.
         * windowMs plays no part here. Example: for 100000 the boundary is 40000, so of samples at
         * 30000 and 45000 only 30000 is removed.
         */
        public void pruneBefore(long timestampMs) {
            synchronized (LOCK) {
                long boundary = timestampMs - TimeUnit.MINUTES.toMillis(1);
                LinkedList<Sample> result = new LinkedList<Sample>();
                for (Sample sample : samples) {
                    if (sample == null || sample.timestampMs >= boundary) {
                        break;
                    }
                    result.add(sample);
                }
                samples.removeAll(result);
            }
        }

        /**
         * Null values are ignored and only values[0] is stored. Eviction then drops the oldest
         * entries while the new timestamp minus the oldest timestamp is at least windowMs. Example
         * with windowMs 1000 and stored samples at 0 and 400: adding 1200 removes 0 (gap 1200) and
         * keeps 400 (gap 800).
         */
        @Override
        public void onSample(float[] values, long sensorEventTimestampInNanos, long eventTimestampInMilli) {
            synchronized (LOCK) {
                if (values == null) {
                    return;
                }
                samples.add(new Sample(sensorEventTimestampInNanos, values[0]));

                // The newest sample is removed only when windowMs is 0; peekFirst returns null
                // once the list is empty.
                Sample next = samples.peekFirst();
                while (null != next) {
                    long begin = next.timestampMs;
                    long current = sensorEventTimestampInNanos;
                    if (current - begin >= windowMs) {
                        samples.remove(next);
                    } else {
                        break;
                    }
                    next = samples.peekFirst();
                }
            }
        }

        /**
         * Returns the live list itself, which onSample and pruneBefore change under LOCK.
         */
        public LinkedList<Sample> getSamples() {
            return samples;
        }

        public String getName() {
            return name;
        }

        @Override
        public void onStop() {
        }
    }
}
