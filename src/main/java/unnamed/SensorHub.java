/*
 * Shares one platform listener per sensor type (accelerometer, gyroscope, magnetometer, barometer)
 * among any number of SampleListener callbacks, held as weak references in a synchronized list per
 * type. The first callback added for a type starts that sensor on its own background handler when
 * the mode is DEFAULT, and removing callbacks stops it again. Each event is converted to
 * milliseconds, anchored to host time on the first event after a start, and delivered to every
 * live callback while that type's list is locked. In SIMULATED mode no sensor is started, and
 * callers feed samples through the dispatch methods instead.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorHub {
    private SensorManager sensorManager;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SensorHub instance = null;
    /**
     * Callbacks are held weakly, so a callback with no other strong reference can be collected; it
     * is then skipped at dispatch and dropped at removal.
     */
    private final List<WeakReference<SampleListener>> accelCallbacks = Collections.synchronizedList(new ArrayList<WeakReference<SampleListener>>());
    private final List<WeakReference<SampleListener>> gyroCallbacks = Collections.synchronizedList(new ArrayList<WeakReference<SampleListener>>());
    private final List<WeakReference<SampleListener>> baroCallbacks = Collections.synchronizedList(new ArrayList<WeakReference<SampleListener>>());
    private final List<WeakReference<SampleListener>> magnetCallbacks = Collections.synchronizedList(new ArrayList<WeakReference<SampleListener>>());

    private static final String TAG = "ff";

    private Handler accelHandler;
    private Handler gyroHandler;
    private Handler baroHandler;
    private Handler magnetHandler;

    /**
     * Sensor time in milliseconds of the last accelerometer sample that passed the throttle; it is
     * not reset when the sensor restarts.
     */
    private long lastAccelMs = 0;
    /**
     * Minimum gap in milliseconds between accepted accelerometer samples; 0 lets every sample
     * through as long as timestamps don't go backwards.
     */
    private long accelIntervalMs = 0;

    private SensorEventListener accelListener;
    private SensorEventListener gyroListener;
    private SensorEventListener baroListener;
    private SensorEventListener magnetListener;

    // Per-sensor time anchors: first sensor timestamp and host base time
    long accelSensorBase, accelHostBase, gyroSensorBase,
            gyroHostBase, baroSensorBase, baroHostBase, magnetSensorBase, magnetHostBase;
    /**
     * Guards mode changes and the start of each sensor; stopAll also holds it across its four
     * unregister calls.
     */
    private final Object lock = new Object();

    /**
     * Read by the add methods only when a type's list is empty, so changing it neither starts nor
     * stops a sensor that already has callbacks.
     */
    private SensorMode mode = SensorMode.DEFAULT;

    public void setMode(SensorMode newMode) {
        synchronized (lock) {
            mode = newMode;
        }
    }

    /**
     * Takes the SensorManager from the application context held by AppController, so that
     * controller must be set up before the first getInstance call.
     */
    SensorHub() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) AppController.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        }
    }

    public static SensorHub getInstance() {
        if (instance == null) {
            instance = new SensorHub();
        }
        return instance;
    }

    /**
     * Returns true when the type is one of the four supported and SensorAvailability reports it
     * present, in which case the callback has been added. Any other type returns false and changes
     * nothing. The rate is used only if this call starts the sensor.
     */
    public boolean register(final int type, int rateHz, final SampleListener cb) {
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                return addAccelerometerListener(rateHz, cb);
            case Sensor.TYPE_GYROSCOPE:
                return addGyroscopeListener(rateHz, cb);
            case Sensor.TYPE_MAGNETIC_FIELD:
                return addMagnetometerListener(rateHz, cb);
            case Sensor.TYPE_PRESSURE:
                return addBarometerListener(rateHz, cb);
            default:
                return false;
        }
    }

    /**
     * A null callback removes one live callback and always stops the sensor; a non-null callback
     * stops the sensor only once the list is empty (see removeListener).
     */
    public void unregister(final int type, final SampleListener cb) {
        // Releasing a type releases only that type
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                removeListener(Sensor.TYPE_ACCELEROMETER, accelCallbacks, cb);
                return;
            case Sensor.TYPE_GYROSCOPE:
                removeListener(Sensor.TYPE_GYROSCOPE, gyroCallbacks, cb);
                return;
            case Sensor.TYPE_PRESSURE:
                removeListener(Sensor.TYPE_PRESSURE, baroCallbacks, cb);
                return;
            case Sensor.TYPE_MAGNETIC_FIELD:
                break;
            default:
                return;
        }
        removeListener(Sensor.TYPE_MAGNETIC_FIELD, magnetCallbacks, cb);
    }

    /**
     * Feeds an externally produced accelerometer sample through the same timestamp path as the
     * live sensor, but without the throttle and without the toGForce step the sensor listener
     * applies. Holding the list's monitor keeps removals out while the callbacks run.
     */
    public void dispatchAccelerometer(final float[] raw, long sensorTsNanos) {
        synchronized (accelCallbacks) {
            final float[] g = SdkUtils.copyFloatArray(raw);
            // sensorTsNanos is in nanoseconds, and integer division keeps whole milliseconds:
            // 1_234_567_890 becomes 1234.
            long sensorTsMs = sensorTsNanos / 1_000_000L;
            long hostTime = MathUtils.currentTimestamp();
            long tsNano = accelElapsedNanos(sensorTsMs, hostTime);

            // Every live callback receives the same array g, so a callback that modifies it
            // changes what later callbacks see.
            for (WeakReference<SampleListener> ref : accelCallbacks) {
                if (ref.get() != null) {
                    ref.get().onSample(g, sensorTsMs, hostTime, tsNano);
                }
            }
        }
    }

    /**
     * Same flow as dispatchAccelerometer for gyroscope samples, using the gyroscope anchors.
     */
    public void dispatchGyroscope(final float[] gyro, long sensorTsNanos) {
        synchronized (gyroCallbacks) {
            final float[] g = SdkUtils.copyFloatArray(gyro);
            long sensorTsMs = sensorTsNanos / 1_000_000L;
            long hostTime = MathUtils.currentTimestamp();
            long tsNano = gyroElapsedNanos(sensorTsMs, hostTime);

            for (WeakReference<SampleListener> ref : gyroCallbacks) {
                if (ref.get() != null) {
                    ref.get().onSample(g, sensorTsMs, hostTime, tsNano);
                }
            }
        }
    }

    /**
     * Same flow for barometer samples, using the barometer's own anchors.
     */
    public void dispatchBarometer(float[] hPa, long sensorTsNanos) {
        synchronized (baroCallbacks) {
            final float[] g = SdkUtils.copyFloatArray(hPa);
            long sensorTsMs = sensorTsNanos / 1_000_000L;
            long hostTime = MathUtils.currentTimestamp();
            long tsNano = baroElapsedNanos(sensorTsMs, hostTime);

            for (WeakReference<SampleListener> ref : baroCallbacks) {
                if (ref.get() != null) {
                    ref.get().onSample(g, sensorTsMs, hostTime, tsNano);
                }
            }
        }
    }

    /**
     * Returns false without adding anything when the accelerometer is unavailable. Otherwise the
     * sensor is started before the callback is added, but only when the list was empty and the
     * mode is DEFAULT.
     */
    private boolean addAccelerometerListener(int rateHz, SampleListener cb) {
        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, AppController.getInstance().getContext())) {
            //Register accelerometer if first callback
            if (accelCallbacks.isEmpty()) {
                if (mode == SensorMode.DEFAULT) {
                    startAccelerometer(rateHz);
                }
            }

            synchronized (accelCallbacks) {
                accelCallbacks.add(new WeakReference<>(cb));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * With cb null, walks from the front dropping cleared references, removes the first live
     * callback whatever it is, then stops the sensor even if other callbacks remain. With a
     * callback, it removes the first entry equal to it, also dropping cleared references met
     * before it, and stops the sensor only if the list ends up empty. Holding the list's monitor
     * keeps the sensor thread from iterating during removal.
     */
    private void removeListener(int type, List<WeakReference<SampleListener>> callbacks, SampleListener cb) {
        synchronized (callbacks) {
            if (cb == null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    if (callbacks.get(i) != null) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).clear();
                            callbacks.remove(i);
                            break;
                        } else if (callbacks.get(i).get() == null) {
                            callbacks.remove(i);
                        }
                    }
                }

                // stopSensors stops only the sensor of this type.
                stopSensors(type);

            } else {
                if (!callbacks.isEmpty()) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i) != null) {
                            if (callbacks.get(i).get() != null && callbacks.get(i).get().equals(cb)) {
                                callbacks.get(i).clear();
                                callbacks.remove(i);
                                break;
                            } else if (callbacks.get(i).get() == null) {
                                callbacks.remove(i);
                            }
                        }
                    }
                }
                // Also runs when cb was not found, so an already empty list stops the sensor
                // again.
                if (callbacks.isEmpty()) {
                    stopSensors(type);
                }
            }
        }
    }

    /**
     * Same rules as addAccelerometerListener, applied to the gyroscope.
     */
    private boolean addGyroscopeListener(int rateHz, SampleListener cb) {
        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, AppController.getInstance().getContext())) {
            //Register gyroscope if first callback
            if (gyroCallbacks.isEmpty()) {
                if (mode == SensorMode.DEFAULT) {
                    startGyroscope(rateHz);
                }
            }

            synchronized (gyroCallbacks) {
                gyroCallbacks.add(new WeakReference<>(cb));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rules as addAccelerometerListener, applied to the barometer.
     */
    private boolean addBarometerListener(int rateHz, SampleListener cb) {
        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_PRESSURE, AppController.getInstance().getContext())) {
            //Register barometer if first callback
            if (baroCallbacks.isEmpty()) {
                if (mode == SensorMode.DEFAULT) {
                    startBarometer(rateHz);
                }
            }

            synchronized (baroCallbacks) {
                baroCallbacks.add(new WeakReference<>(cb));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rules as addAccelerometerListener, applied to the magnetometer.
     */
    private boolean addMagnetometerListener(int rateHz, SampleListener cb) {
        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_MAGNETIC_FIELD, AppController.getInstance().getContext())) {
            //Register magnetometer if first callback
            if (magnetCallbacks.isEmpty()) {
                if (mode == SensorMode.DEFAULT) {
                    startMagnetometer(rateHz);
                }
            }
            synchronized (magnetCallbacks) {
                magnetCallbacks.add(new WeakReference<>(cb));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh listener, clears the anchors so the first event takes a new anchor, creates a
     * background handler for the callbacks and registers at rateHz. Each event is throttled by
     * accelIntervalMs, its first three values are passed through MathUtils.toGForce, and the
     * result goes to every live callback.
     */
    private void startAccelerometer(int rateHz) {
        synchronized (lock) {
            accelListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {

                    synchronized (accelCallbacks) {
                        // SensorEvent.timestamp is in nanoseconds; the throttle and the anchors
                        // work in whole milliseconds.
                        long sensorTsMs = sensorEvent.timestamp / 1_000_000L;

                        // software throttle: skip this sample if not enough ms since last processed
                        if (sensorTsMs - lastAccelMs < accelIntervalMs) {
                            // Dropped samples do not move lastAccelMs, so the gap is measured from
                            // the last accepted sample.
                            return;
                        }

                        // accept this sample
                        lastAccelMs = sensorTsMs;

                        float[] raw = SdkUtils.copyFloatArray(sensorEvent.values);
                        // convert to g
                        raw[0] = MathUtils.toGForce(raw[0]);
                        raw[1] = MathUtils.toGForce(raw[1]);
                        raw[2] = MathUtils.toGForce(raw[2]);

                        long hostTime = MathUtils.currentTimestamp();
                        long tsNano = accelElapsedNanos(sensorTsMs, hostTime);

                        for (WeakReference<SampleListener> cb : accelCallbacks) {
                            if (cb.get() != null) {
                                cb.get().onSample(raw, sensorTsMs, hostTime, tsNano);
                            }
                        }
                    }
                }


                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };

            accelSensorBase = accelHostBase = 0;
            accelHandler = SdkUtils.createBackgroundHandler("accel_bg");

            // compute accel interval in ms
            if (rateHz > 0) {
                float reductionFactor = 0.76f; // minimum spacing is 76% of the nominal period
                // Example: 50 Hz gives 1000/50 = 20 ms, times 0.76 is 15.2, truncated to 15 ms.
                // With rateHz 0 or less, the interval keeps its previous value.
                accelIntervalMs = (int) ((1000.0f / rateHz) * reductionFactor);
            }

            // Registration comes after the anchors are cleared and the handler exists, so the
            // first event finds both already in place.
            registerSensorListener(Sensor.TYPE_ACCELEROMETER, rateHz, accelHandler, accelListener);
        }
    }

    /**
     * Like startAccelerometer but with no throttle and no value conversion; every event goes to
     * every live gyroscope callback.
     */
    private void startGyroscope(int rateHz) {
        synchronized (lock) {
            gyroListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    synchronized (gyroCallbacks) {
                        float[] raw = SdkUtils.copyFloatArray(sensorEvent.values);

                        long sensorTsMs = sensorEvent.timestamp / 1_000_000L;
                        long hostTime = MathUtils.currentTimestamp();
                        long tsNano = gyroElapsedNanos(sensorTsMs, hostTime);

                        for (WeakReference<SampleListener> cb : gyroCallbacks) {
                            if (cb.get() != null) {
                                cb.get().onSample(raw, sensorTsMs, hostTime, tsNano);
                            }
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };

            // Clearing both anchors makes gyroElapsedNanos take a new anchor from the first event
            // after this start.
            gyroSensorBase = gyroHostBase = 0;
            gyroHandler = SdkUtils.createBackgroundHandler("gyro_bg");
            registerSensorListener(Sensor.TYPE_GYROSCOPE, rateHz, gyroHandler, gyroListener);
        }
    }

    /**
     * Like startGyroscope, for the pressure sensor and its own callbacks, anchors and handler.
     */
    private void startBarometer(int rateHz) {
        synchronized (lock) {
            baroListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    synchronized (baroCallbacks) {
                        float[] raw = SdkUtils.copyFloatArray(sensorEvent.values);

                        long sensorTsMs = sensorEvent.timestamp / 1_000_000L;
                        long hostTime = MathUtils.currentTimestamp();
                        long tsNano = baroElapsedNanos(sensorTsMs, hostTime);

                        for (WeakReference<SampleListener> cb : baroCallbacks) {
                            if (cb.get() != null) {
                                cb.get().onSample(raw, sensorTsMs, hostTime, tsNano);
                            }
                        }
                    }
                }


                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };

            // Clearing both anchors makes baroElapsedNanos take a new anchor from the first event
            // after this start.
            baroSensorBase = baroHostBase = 0;
            baroHandler = SdkUtils.createBackgroundHandler("baro_bg");
            registerSensorListener(Sensor.TYPE_PRESSURE, rateHz, baroHandler, baroListener);
        }
    }

    /**
     * Like startGyroscope, for the magnetic field sensor and its own callbacks, anchors and
     * handler.
     */
    private void startMagnetometer(int rateHz) {
        synchronized (lock) {
            magnetListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    synchronized (magnetCallbacks) {
                        float[] raw = SdkUtils.copyFloatArray(sensorEvent.values);
                        long sensorTsMs = sensorEvent.timestamp / 1_000_000L;
                        long hostTime = MathUtils.currentTimestamp();
                        long tsNano = magnetElapsedNanos(sensorTsMs, hostTime);

                        for (WeakReference<SampleListener> cb : magnetCallbacks) {
                            if (cb.get() != null) {
                                cb.get().onSample(raw, sensorTsMs, hostTime, tsNano);
                            }
                        }
                    }
                }


                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };

            // Clearing both anchors makes magnetElapsedNanos take a new anchor from the first
            // event after this start.
            magnetSensorBase = magnetHostBase = 0;
            magnetHandler = SdkUtils.createBackgroundHandler("magnet_bg");
            registerSensorListener(Sensor.TYPE_MAGNETIC_FIELD, rateHz, magnetHandler, magnetListener);
        }
    }

    /**
     * Each type stops only its own sensor; the magnetometer is stopped after the switch.
     */
    private void stopSensors(int type) {
        // Stopping a type stops only that type
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                // The platform listener is unregistered only if the sensor is reported available.
                // The handler and listener fields are then nulled and the anchors cleared, so a
                // later start begins fresh.
                SdkUtils.quitHandler(accelHandler);
                if (SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, AppController.getInstance().getContext())) {
                    if (accelListener != null) {
                        sensorManager.unregisterListener(accelListener);
                    }
                }
                accelHandler = null;
                accelListener = null;
                accelSensorBase = accelHostBase = 0;
                return;
            case Sensor.TYPE_GYROSCOPE:
                SdkUtils.quitHandler(gyroHandler);
                if (SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, AppController.getInstance().getContext())) {
                    if (gyroListener != null) {
                        sensorManager.unregisterListener(gyroListener);
                    }
                }
                gyroHandler = null;
                gyroListener = null;
                gyroSensorBase = gyroHostBase = 0;
                return;
            case Sensor.TYPE_PRESSURE:
                SdkUtils.quitHandler(baroHandler);
                if (SensorAvailability.isSensorAvailable(Sensor.TYPE_PRESSURE, AppController.getInstance().getContext())) {
                    if (baroListener != null) {
                        sensorManager.unregisterListener(baroListener);
                    }
                }
                baroHandler = null;
                baroListener = null;
                baroSensorBase = baroHostBase = 0;
                return;
            case Sensor.TYPE_MAGNETIC_FIELD:
                break;
            default:
                return;
        }

        SdkUtils.quitHandler(magnetHandler);
        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_MAGNETIC_FIELD, AppController.getInstance().getContext())) {
            if (magnetListener != null) {
                sensorManager.unregisterListener(magnetListener);
            }
        }
        magnetHandler = null;
        magnetListener = null;
        magnetSensorBase = magnetHostBase = 0;
    }

    /**
     * Uses the first listed sensor of the type and returns silently if there is none; the add
     * methods still record the callback in that case.
     */
    private void registerSensorListener(int type, int rateHz, Handler handler, SensorEventListener listener) {
        List<Sensor> sensors = sensorManager.getSensorList(type);
        Sensor sensor = sensors.size() == 0 ? null : sensors.get(0);

        if (sensor == null) {
            return;
        }

        // Converts the rate to a period in microseconds: 50 Hz gives 1000/50 = 20 ms, times 1000
        // is 20000 µs.
        int sampleDelayUs = (int) ((1000.0f / (float) rateHz) * 1000f);
        sensorManager.registerListener(listener, sensor, sampleDelayUs, handler);
    }

    /**
     * Anchors on the first event after a start: accelSensorBase becomes that event's sensor time
     * in milliseconds, and accelHostBase becomes host time minus MathUtils.getTimeOffset(). Both
     * must be 0 to take a new anchor, so stopSensors resets them together. Later events pass their
     * sensor time and both anchors to MathUtils.offsetTimestamp.
     */
    private long accelElapsedNanos(long eventSensorTimeMs, long nowSysMs) {
        // Initialize base offset
        if (accelSensorBase == 0 && accelHostBase == 0) {
            long timeOffset = MathUtils.getTimeOffset();
            accelHostBase = nowSysMs - timeOffset;
            accelSensorBase = eventSensorTimeMs;
        }

        return MathUtils.offsetTimestamp(eventSensorTimeMs, accelSensorBase, accelHostBase);
    }

    /**
     * Same anchoring as accelElapsedNanos, using the gyroscope pair.
     */
    private long gyroElapsedNanos(long eventSensorTimeMs, long nowSysMs) {

        // Initialize base offset
        if (gyroSensorBase == 0 && gyroHostBase == 0) {
            long timeOffset = MathUtils.getTimeOffset();
            gyroHostBase = nowSysMs - timeOffset;
            gyroSensorBase = eventSensorTimeMs;
        }

        return MathUtils.offsetTimestamp(eventSensorTimeMs, gyroSensorBase, gyroHostBase);
    }

    /**
     * Same anchoring as accelElapsedNanos, using the barometer pair.
     */
    private long baroElapsedNanos(long eventSensorTimeMs, long nowSysMs) {

        // Initialize base offset
        if (baroSensorBase == 0 && baroHostBase == 0) {
            long timeOffset = MathUtils.getTimeOffset();
            baroHostBase = nowSysMs - timeOffset;
            baroSensorBase = eventSensorTimeMs;
        }

        return MathUtils.offsetTimestamp(eventSensorTimeMs, baroSensorBase, baroHostBase);
    }

    /**
     * Same anchoring as accelElapsedNanos, using the magnetometer pair.
     */
    private long magnetElapsedNanos(long eventSensorTimeMs, long nowSysMs) {

        // Initialize base offset
        if (magnetSensorBase == 0 && magnetHostBase == 0) {
            long timeOffset = MathUtils.getTimeOffset();
            magnetHostBase = nowSysMs - timeOffset;
            magnetSensorBase = eventSensorTimeMs;
        }

        return MathUtils.offsetTimestamp(eventSensorTimeMs, magnetSensorBase, magnetHostBase);
    }

    /**
     * Each call passes null, so a single live callback is removed per type and that type's sensor
     * is stopped.
     */
    public void stopAll() {
        synchronized (lock) {
            unregister(Sensor.TYPE_ACCELEROMETER, null);
            unregister(Sensor.TYPE_GYROSCOPE, null);
            unregister(Sensor.TYPE_PRESSURE, null);
            unregister(Sensor.TYPE_MAGNETIC_FIELD, null);
        }
    }

    /**
     * values is the sample, sampleTime is the sensor time in whole milliseconds, sysTime is the
     * host time from MathUtils.currentTimestamp, and tsNanos is the result of the anchored
     * conversion.
     */
    public interface SampleListener {
        void onSample(float[] values, long sampleTime, long sysTime, long tsNanos);
    }

    /**
     * SIMULATED keeps the add methods from starting hardware sensors; DEFAULT starts them on the
     * first callback.
     */
    public enum SensorMode {
        SIMULATED,
        DEFAULT
    }
}
