/*
 * Records high-frequency motion-sensor data for one session, driven by hf_start and hf_stop
 * intents sent through the static start and stop helpers. On hf_start it builds a SensorDataWriter
 * from the trip start timestamp. It then creates accelerometer, gyroscope and magnetometer
 * processors for each sensor that has a positive config rate and exists on the device, each
 * feeding a SensorCollector that writes into that writer. On hf_stop with flush, the processors
 * are released and the session is closed. Without flush, the processors are only stopped. The
 * running flag blocks a second start until stop() clears it.
 */
package com.pririvia.co.re.hf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccelerometerProcessor;
import unnamed.AppController;
import unnamed.BaseService;
import unnamed.GyroscopeProcessor;
import unnamed.MagnetometerProcessor;
import unnamed.SdkUtils;
import unnamed.SensorAvailability;
import unnamed.SensorCollector;
import unnamed.SensorDataWriter;
import unnamed.SensorListenerBase;
import unnamed.TimeReference;

public class HfSensorsService extends BaseService {
    public static final String CLASS_NAME = "com.pririvia.co.re.hf.HfSensorsService";
    /**
     * Carries the flush flag from stop(Context, boolean) to onStartCommand.
     */
    private static String EXTRA_FLUSH_DATA = "sh_sa_b";

    private SensorListenerBase gyroSensor;
    private SensorListenerBase accelSensor;
    private SensorListenerBase magnetSensor;

    /**
     * Set on the first hf_start and cleared only in stop(), so repeated starts cannot replace an
     * active session.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Shared as the sink of all three collectors and replaced on each accepted start.
     */
    private SensorDataWriter session;

    /**
     * onStartCommand reads the timestamp back with -1 as the default when the extra is absent.
     */
    public static void start(Context c, long startTrTs) {
        Intent i = new Intent(c, HfSensorsService.class);
        i.setAction("hf_start");
        i.putExtra("exrta_start_ts", startTrTs);
        launchService(c, i);

    }

    /**
     * With flush true the processors are released and the session closed. With false they are only
     * stopped and the session is left open.
     */
    public static void stop(Context c, boolean flush) {
        Intent intent = new Intent(c, HfSensorsService.class);
        intent.putExtra(EXTRA_FLUSH_DATA, flush);
        intent.setAction("hf_stop");

        launchService(c, intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // While the SDK is not ready, any command, start or stop, ends the service here without
        // touching the sensors or the session.
        if (! SdkUtils.isSdkReady()) {
            stop();
            return START_NOT_STICKY;
        }

        if (intent == null) {
            stop();
            return START_NOT_STICKY;
        }

        String action = intent.getAction();

        if (action.equals("hf_start")) {
            // A repeated hf_start while running is ignored, so the first start timestamp stays in
            // effect.
            if (! running.get()) {
                running.set(true);
                startSession(intent.getLongExtra("exrta_start_ts", -1));
            }
        } else if (action.equals("hf_stop")) {
            // Stop does not check running, so it acts on whatever processors and session the
            // fields still hold.
            if (intent.getBooleanExtra(EXTRA_FLUSH_DATA, false)) {
                finishSensors();
            } else {
                cancelSensors();
            }
        }

        return START_NOT_STICKY;
    }


    private void startSession(long startTrTs) {
        // The writer must exist before startSensors, because each SensorCollector takes it as its
        // destination.
        session = new SensorDataWriter(startTrTs);
        startSensors();
    }

    private void startSensors() {
        // Both time snapshots are taken once and passed to every processor, so all sensors share
        // the same uptime and wall-clock reference.
        long sysUptimeToBootMillis = TimeReference.getInstance().getUptimeSnapshot();
        long sysWallTime = TimeReference.getInstance().getWallSnapshot();

        // Processors from an earlier session are stopped before new ones are created.
        if (gyroSensor != null) {
            gyroSensor.stop();
        }

        if (accelSensor != null) {
            accelSensor.stop();
        }

        if (magnetSensor != null) {
            magnetSensor.stop();
        }


        boolean sensorStarted = false;
        // A rate of zero or less disables that sensor. For example, getRateX() returning 0 skips
        // the accelerometer even if the hardware exists, while 20 builds its collector and
        // processor with interval 20.
        int interval = AppController.getInstance().getComponents().getConfig().getRateX();
        if (interval > 0 && SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, this)) {
            SensorCollector sampleBuffer = new SensorCollector("accelBuffer", "accelInG", session, interval, 15);
            accelSensor = new AccelerometerProcessor(getApplicationContext(), sysWallTime, sysUptimeToBootMillis, interval, sampleBuffer);
            sensorStarted = true;
        }

        interval = AppController.getInstance().getComponents().getConfig().getRateV();
        if (interval > 0 && SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, this)) {
            SensorCollector sampleBuffer = new SensorCollector("gyroBuffer", "rotationRate", session, interval, 15);
            gyroSensor = new GyroscopeProcessor(getApplicationContext(), sysWallTime, sysUptimeToBootMillis, interval, sampleBuffer);
            sensorStarted = true;
        }

        interval = AppController.getInstance().getComponents().getConfig().getRateW();
        if (interval > 0 && SensorAvailability.isSensorAvailable(Sensor.TYPE_MAGNETIC_FIELD, this)) {
            SensorCollector sampleBuffer = new SensorCollector("magnetBuffer", "magnitude", session, interval, 15);
            magnetSensor = new MagnetometerProcessor(getApplicationContext(), sysWallTime, sysUptimeToBootMillis, interval, sampleBuffer);
            sensorStarted = true;
        }

        // When no sensor could start, the service stops at once through cancelSensors.
        if (! sensorStarted) {
            cancelSensors();
        }
    }

    /**
     * The flush path releases processors rather than stopping them, and closeSession runs only
     * after all three release calls.
     */
    private void finishSensors() {

        if (gyroSensor != null) {
            gyroSensor.release();
        }
        if (accelSensor != null) {
            accelSensor.release();
        }
        if (magnetSensor != null) {
            magnetSensor.release();
        }
        if (session != null) {
            session.closeSession();
        }
        stop();
    }


    /**
     * Unlike finishSensors, this stops the processors and leaves the session unclosed before
     * ending the service.
     */
    private void cancelSensors() {

        if (gyroSensor != null) {
            gyroSensor.stop();
        }
        if (accelSensor != null) {
            accelSensor.stop();
        }
        if (magnetSensor != null) {
            magnetSensor.stop();
        }

        stop();
    }


    /**
     * Clearing running before BaseService.stop lets a later hf_start begin a new session.
     */
    @Override
    public void stop() {
        running.set(false);
        super.stop();
    }
}
