/*
 * Reads one sensor type and forwards throttled samples to a ReaderListener. It can register
 * directly with the platform SensorManager on a private background HandlerThread (registerSensor),
 * or subscribe through the shared SensorHub (registerWith). Subclasses supply the platform
 * listener or hub callback and call emit, which drops samples that arrive faster than
 * sampleDelayMs and converts the sensor timestamp with toElapsedNanos. stop tears down whichever
 * path was used. SampleBuffer is a ReaderListener that collects samples in memory.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseSensorReader {
    protected SensorManager sensorManager;
    private Sensor sensor;
    protected float sampleRateHz;
    protected ReaderListener listener;
    /**
     * Minimum spacing between forwarded samples; 0 means emit forwards every sample.
     */
    protected int sampleDelayMs;
    private Handler handler;
    /**
     * Sensor timestamp of the first converted sample; while it is 0, toElapsedNanos takes a new
     * anchor on its next call.
     */
    protected long accelBase;
    protected long hostBase;
    public static final String LOG_TAG = "fg";
    protected Context context;
    private long startTime;
    protected int channel;
    protected SensorHub.SampleListener callback;
    protected long lastSampleTime;

    protected long sensorOffsetNs;
    protected long hostOffsetNs;
    protected long startMs;

    /**
     * The rate becomes a whole-millisecond period, truncated: 50 Hz gives 1000/50 = 20 ms, and 30
     * Hz gives 33 ms. A rate of 0 gives a period of 0.
     */
    public BaseSensorReader(Context context, long hostOffset, long sensorOffset, float sampleRate, ReaderListener listener) {
        this.context = context;
        this.listener = listener;

        if (sampleRate == 0) {
            sampleDelayMs = 0;
        } else {
            sampleDelayMs = (int) (1000.0f/ sampleRate);
        }
        this.sampleRateHz = sampleRate;
        this.sensorOffsetNs = sensorOffset;
        this.hostOffsetNs = hostOffset;
    }

    protected void registerSensor(int type, SensorEventListener listener) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(type);
        // Takes the first sensor the manager lists for the type; if there is none, the method
        // returns before starting a thread or registering.
        sensor = sensorList.size() == 0 ? null : sensorList.get(0);

        if (sensor == null) {
            return;
        }

        startThread();

        // registerListener takes its period in microseconds, so 20 ms becomes 20000 µs; passing
        // handler makes the callbacks run on the thread started above.
        int sampleDelayUs = sampleDelayMs * 1000;
        startTime = SystemClock.elapsedRealtime();
        sensorManager.registerListener(listener, sensor, sampleDelayUs, handler);
    }

    protected void registerWith(int type, SensorHub.SampleListener listener) {
        this.channel = type;
        this.startTime = SystemClock.elapsedRealtime();
        this.callback = listener;
        // The rate is truncated to an int for the hub, so 12.5 Hz is requested as 12 Hz. channel
        // and callback are kept so stop can unregister the same pair.
        SensorHub.getInstance().register(type, (int) sampleRateHz, listener);
    }

    protected void emit(float[] values, long sampleTime, long sysTime) {
        // sampleTime is in nanoseconds and the gap is compared in whole milliseconds. With a 20 ms
        // period, a last sample at 1_000_000_000 and a new one at 1_015_000_000 give 15 ms, so the
        // sample is dropped. lastSampleTime moves only when a sample is forwarded, so the gap is
        // measured from the last accepted sample.
        if (this.listener != null && (sampleTime - lastSampleTime) / 1_000_000L >= sampleDelayMs) {
            this.listener.onSample(values, toElapsedNanos(sampleTime), sysTime);
            lastSampleTime = sampleTime;
        }
    }

    protected void startThread() {
        HandlerThread thread = new HandlerThread("SensorReader", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * The first call anchors the conversion: the sample's own time becomes accelBase, and hostBase
     * is uptime in milliseconds minus sensorOffsetNs. Each result is hostOffsetNs + hostBase + the
     * whole milliseconds elapsed since the anchor, clamped at zero so that earlier timestamps
     * return the anchor value.
     */
    protected long toElapsedNanos(long sampleTime) {
        if (this.accelBase == 0) {
            this.accelBase = sampleTime;
            this.hostBase = SystemClock.uptimeMillis() - this.sensorOffsetNs;
        }

        long timeDiff = (sampleTime - accelBase) / 1_000_000L;
        timeDiff = timeDiff < 0 ? 0 : timeDiff;
        return this.hostOffsetNs + this.hostBase + timeDiff;
    }

    /**
     * Quits the looper of the thread created by startThread, if any, then unregisters channel and
     * callback from the hub. If registerWith was never called, channel is 0, which matches no case
     * in SensorHub.unregister.
     */
    public void stop() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }

        SensorHub.getInstance().unregister(channel, callback);
    }

    public interface ReaderListener {
        void onSample(float[] accel, long elapsedNano, long sysTime);
        void onStop();
    }

    public static class TimedSample {
        public TimedSample(long time, float[] values) {
            this.timestamp = time;
            this.values = values;
        }
        long timestamp;
        float[] values;

    }

    /**
     * Stores every sample with at least three values as a TimedSample, keeping the array it was
     * given. onStop does nothing, so the list stays readable after the reader stops.
     */
    public static class SampleBuffer implements ReaderListener {
        public SampleBuffer(String name) {
            this.name = name;
            this.samples = new LinkedList<>();
        }

        @Override
        public void onSample(float[] sample, long ts, long sysTime) {
            if (sample != null && sample.length >= 3) {
                samples.add(new TimedSample(ts, sample));
            }
        }

        @Override
        public void onStop() {
            return;
        }

        public LinkedList<TimedSample> getSamples() {
            return samples;
        }

        public String getName() {
            return name;
        }

        private String name;
        private LinkedList<TimedSample> samples;
    }
}
