/*
 * Captures accelerometer samples for a trip at a fixed interval of 100 into a SensorDataBuffer
 * whose size limit comes from config getLimitH. hf_start begins sensing once. hf_stop records
 * whether the trip ended and a last-zero timestamp, then goes to finishTrip (trip end with flush)
 * or cancelTrip. The buffer reports back through onBufferFull and onStopped. onStopped trims
 * samples older than lastZeroTs and submits the rest to a DataWriter when more than three remain.
 * The DataWriter takes this service as its callback and reports through onComplete, which finishes
 * the session at trip end and stops the service.
 */
package com.pririvia.co.re.hf.extra;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccelerometerProcessor;
import unnamed.AppController;
import unnamed.BaseService;
import unnamed.DataSink;
import unnamed.DataWriter;
import unnamed.SdkUtils;
import unnamed.SensorAvailability;
import unnamed.SensorDataBuffer;
import unnamed.SensorListenerBase;
import unnamed.TimeReference;

public class ExtaHighSensorService extends BaseService implements DataSink.FlushCallback, SensorDataBuffer.Listener {
    public static final String CLASS_NAME = "com.pririvia.co.re.hf.extra.ExtaHighSensorService";
    private static String EXTRA_FLUSH_DATA               = "sh_sa_b";

    private SensorListenerBase accelSensor;
    private DataWriter session;
    private AtomicBoolean running    = new AtomicBoolean();
    /**
     * Set only from a stop intent while still false and never reset, so once true it stays true
     * for this instance.
     */
    private boolean isEndTrip;
    private SensorDataBuffer sampleBuffer;
    /**
     * Overwritten on every command from the extra, or -1 when the extra is absent.
     */
    private long startTs;
    /**
     * Samples before this time are dropped in onStopped. It is reset to 0 once the trip has ended.
     */
    private long lastZeroTs;

    public static void start(Context c, long startTrTs) {
        Intent i = new Intent(c, ExtaHighSensorService.class);
        i.setAction("hf_start");
        i.putExtra("exrta_start_ts", startTrTs);
        launchService(c, i);

    }

    public static void stop(Context c, long startTrTs, long lastZeroRef, boolean isEndTrip, boolean flush) {
        Intent intent = new Intent(c, ExtaHighSensorService.class);
        intent.putExtra("exrta_is_end_tri", isEndTrip);
        intent.putExtra("exrta_start_ts", startTrTs);
        intent.putExtra("exrta_last_zero_ts", lastZeroRef);
        intent.putExtra(EXTRA_FLUSH_DATA, flush);
        intent.setAction("hf_stop");
        launchService(c, intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (! SdkUtils.isSdkReady()) {
            stop();
            return START_NOT_STICKY;
        }

        if (intent == null) {
            stop();
            return START_NOT_STICKY;
        }

        String action = intent.getAction();

        // Read on every command, so a stop intent also carries the trip start.
        startTs = intent.getLongExtra("exrta_start_ts", -1);

        // The writer is created once, from the timestamp of the first command, whether start or
        // stop, and is reused afterwards.
        if (session == null) {
            session = new DataWriter(startTs, this);
        }

        if (action.equals("hf_start")) {

            if (!running.get()) {
                running.set(true);
                startSensing();
            }
        } else if (action.equals("hf_stop")) {
            // For example, a first stop with isEndTrip false and lastZeroRef 5000 stores both
            // values. A later stop after the trip ended sets lastZeroTs to 0, so nothing is
            // trimmed.
            if (!isEndTrip) {
                isEndTrip = intent.getBooleanExtra("exrta_is_end_tri", false);
                lastZeroTs = intent.getLongExtra("exrta_last_zero_ts", 0);
            } else {
                lastZeroTs = 0;
            }

            // Both the trip-end flag and flush must be true to take finishTrip. For example,
            // isEndTrip true with flush false goes to cancelTrip.
            if (isEndTrip && intent.getBooleanExtra(EXTRA_FLUSH_DATA, false)) {
                finishTrip();
            } else {
                cancelTrip();
            }
        }

        return START_NOT_STICKY;
    }


    private void startSensing() {
        startAccelSensor();
    }


    private void startAccelSensor() {
        long sysUptimeToBootMillis = TimeReference.getInstance().getUptimeSnapshot();
        long sysWallTime = TimeReference.getInstance().getWallSnapshot();

        if (accelSensor != null) {
            accelSensor.stop();
        }

        int maxBufferSize = AppController.getInstance().getComponents().getConfig().getLimitH();

        if (maxBufferSize > 0 && SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, this)) {

            // A fixed interval is used here instead of a config rate. The config value only bounds
            // the buffer size.
            int interval = 100;
            sampleBuffer = new SensorDataBuffer("accelBuffer", "accelInG", this, interval, maxBufferSize);
            accelSensor = new AccelerometerProcessor(getApplicationContext(), sysWallTime, sysUptimeToBootMillis, interval, sampleBuffer);
        } else {
            // If the limit is zero or less or there is no accelerometer, the trip is cancelled at
            // once. With no processor, cancelTrip finishes a present session at trip end or just
            // stops the service.
            cancelTrip();
        }
    }


    @Override
    public void onBufferFull() {
        // A full buffer is handled like a cancel: the processor is stopped and its field cleared.
        cancelTrip();
    }

    @Override
    public void onStopped() {
        // For example, 10 samples with 7 before lastZeroTs leaves 3, which is not above 3. Nothing
        // is submitted, and the service stops after finishing a present session at trip end.
        sampleBuffer.trimBefore(lastZeroTs);
        if (sampleBuffer.size() > 3) {
            // The service is not stopped here. It keeps running until onComplete.
            session.submit(sampleBuffer);
        } else {
            if (isEndTrip && ! session.isAbsent()) {
                session.finish();
            }
            stop();
        }
    }

    /**
     * On this path a present session is deleted rather than finished, and the service then stops
     * either way.
     */
    private void finishTrip() {
        if (accelSensor != null) {
            accelSensor.release();
            accelSensor = null;
        }
        if (! session.isAbsent()) {
            session.delete();
            stop();
        } else {
            stop();
        }
    }


    /**
     * When a processor exists, this branch only stops it and clears the field. The service itself
     * is not stopped here.
     */
    private void cancelTrip() {
        if (accelSensor != null) {
            accelSensor.stop();
            accelSensor = null;
        } else {
            if (isEndTrip && ! session.isAbsent()) {
                session.finish();
                stop();
            } else {
                stop();
            }
        }
    }


    /**
     * The session is finished only when the trip ended. Otherwise the service simply stops.
     */
    @Override
    public void onComplete() {
        if (isEndTrip) {
            session.finish();
        }
        stop();
    }

    /**
     * Clears running before BaseService.stop so a later hf_start starts sensing again.
     */
    @Override
    public void stop() {
        running.set(false);
        super.stop();
    }
}
