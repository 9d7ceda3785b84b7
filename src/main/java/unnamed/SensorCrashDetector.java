/*
 * Collects accelerometer, gyroscope and barometer samples during a trip into three lock-guarded
 * buffers and watches the accel stream for a speed-drop candidate. start configures the buffers
 * from the trip config and then registers the sensor listeners, so it must run before arm, stop or
 * any snapshot. Each listener counts its sample and passes it to a per-sensor handler, which
 * shifts the timestamps by the shared time reference and stores the sample. Every accel sample
 * also drives reportDecel, which feeds the buffer to the decel tracker and, on a new candidate,
 * posts the event and a windowed sensor snapshot to the CrashListener on the main looper.
 * Separately, arm schedules a delayed checkForDecel that closes the decision record and logs a
 * crash report, and stop cancels it and unregisters the listeners.
 */
package unnamed;

import unnamed.EventLogger.EventType;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pririvia.co.re.trp.TripRecorderService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorCrashDetector {

    public static final String TAG = "ez";
    /**
     * Guards decelTracker between the sample path and the tasks posted to the main looper; loads,
     * sends, processing, resets and the reading of results into a crash event all run inside it.
     */
    private final Object stateLock = new Object();
    // Tracking state
    private AtomicLong cooldownUntilMs = new AtomicLong(0);
    /**
     * Upper bound in ms on how long arm waits before the decel check: twice the post-decel
     * decision window, e.g. a 30 s window gives 60000.
     */
    private int maxDelayMs;
    private final Object gyroLock = new Object();
    private final Object accelLock = new Object();
    private final Object baroLock = new Object();
    /**
     * Profile id and trip start joined by an underscore, e.g. profile p1 at trip start 1000 gives
     * p1_1000; it is written into the logged crash report.
     */
    private String tripId;
    /**
     * Per-sensor records whose create and delivery times come from the first stored sample; all
     * three go into each snapshot.
     */
    private EventRecord accelSeries = new EventRecord("accel");
    private EventRecord gyroSeries = new EventRecord("gyro");
    private EventRecord baroSeries = new EventRecord("baro");
    /**
     * True from the moment arm schedules a check until checkForDecel runs; a second arm while true
     * first finishes the open decision record.
     */
    private boolean armed = false;
    private MotionFrame decelTracker;
    private Handler mainHandler;
    /**
     * A single Runnable instance, so removeCallbacks in arm and stop can cancel the pending check.
     */
    private Runnable decelCheckTask = new Runnable() {
        @Override
        public void run() {
            checkForDecel();
        }
    };
    // Config
    private long baroLookbackMs;
    private long baroWindowMs;
    /**
     * Accel and gyro snapshots share this lookback and the window length below, both set in start
     * as config seconds times 1000.
     */
    private long sensorLookbackMs;
    private long sensorWindowMs;
    /**
     * Elapsed-realtime ms of the first and last sample per sensor, together with the sample counts
     * below, feed getSensorRates. The gyro and baro first times are set at registration, and the
     * accel first time at its first sample.
     */
    private long baroFirstElapsed = 0;
    private long accelFirstElapsed = 0;
    private long gyroFirstElapsed = 0;
    private long baroLastElapsed;
    private long accelLastElapsed;
    private long gyroLastElapsed;
    private long gyroCount;
    private long accelCount;
    private long baroCount;
    /**
     * Requested rates from config; a rate of 0 or less leaves that sensor unregistered.
     */
    private int accelHz;
    private int gyroHz;
    private int baroHz;
    // Sensor buffers

    /** Baro samples, guarded by baroLock. */
    private TimeWindowBuffer baroBuffer;
    /** Gyro samples, guarded by gyroLock. */
    private AccelRingBuffer gyroBuffer;
    /** Accel samples; adding and range reads use accelLock. */
    private MotionEventDetector accelBuffer;
    // Gyro quantization
    private long gyroWindowStart;
    private long gyroLastTs;
    /**
     * Gyro averaging period, 76% of the sample interval, e.g. 100 Hz gives (int)(10 * 0.76) = 7.
     */
    private long gyroPeriodMs;
    /**
     * Summed dt and dt-weighted axis values of the current gyro averaging window.
     */
    private long gyroAccumMs;
    private float[] gyroSum;
    // Accel timing
    private long accelPeriodMs;
    /**
     * Raw timestamp of the first accel sample; while it is zero, the next sample sets the
     * accelSeries times.
     */
    private long accelFirstTs;
    // Baro timing
    private long baroLastTs;
    // Trip info
    private GpsTracker tripSession;
    /**
     * Subtracted from decel times so that snapshot window starts are relative to the trip; start
     * passes the same value to each buffer as its time offset.
     */
    private long tripStartMs;
    /**
     * Its data-mode and report flags decide whether arm posts the check timer.
     */
    private TripRecorderService.TripConfig tripRecorder;
    // Sensor info for snapshots
    private SensorMetadata sensorInfo;
    // Listeners
    private SensorHub.SampleListener baroListener;
    private SensorHub.SampleListener accelListener;
    private SensorHub.SampleListener gyroListener;
    /**
     * When null, reportDecel resets the tracker on a candidate without building a snapshot.
     */
    private CrashListener crashListener;
    private long startTs;

    /**
     * Resets and configures all three buffers and the decel tracker for a new trip, then registers
     * the listeners last. Config durations in seconds become ms, startTs goes to every buffer as
     * clock skew or lead offset, and tripStartMs goes to every buffer as time offset.
     */
    public void start(long startTs, long tripStartMs, TripRecorderService.TripConfig trp,
                      DrivingConfig tripCfg, GpsTracker tripSession,
                      Context context,
                      CrashListener listener) {
        tripId = AppController.getInstance().getComponents().getProfile().getId() + "_" + tripStartMs;
        this.startTs = startTs;
        this.tripSession = tripSession;
        this.tripStartMs = tripStartMs;
        crashListener = listener;
        this.tripRecorder = trp;
        baroLookbackMs = tripCfg.getBaroLogLookback() * 1000;
        baroWindowMs = tripCfg.getBaroLogDuration() * 1000;
        sensorLookbackMs = tripCfg.getImuLogLookback() * 1000;
        sensorWindowMs = tripCfg.getImuLogDuration() * 1000;
        gyroBuffer = new AccelRingBuffer();
        decelTracker = new MotionFrame();
        maxDelayMs = tripCfg.getPostDecelDecisionWindowLen() * 1000 * 2;
        accelBuffer = new MotionEventDetector();
        baroBuffer = new TimeWindowBuffer();
        gyroCount = 0;
        accelCount = 0;
        baroCount = 0;
        // The baro buffer is sized by the post-decel decision window length and then emptied
        // before its offsets are set.
        baroBuffer.resize(tripCfg.getPostDecelDecisionWindowLen());
        baroBuffer.reset();
        baroBuffer.setLeadOffset(startTs);
        baroBuffer.setTimeOffset(tripStartMs);
        // The detector is stopped and emptied before its thresholds and windows are applied, so
        // nothing from a previous trip remains.
        accelBuffer.stop();
        accelBuffer.reset();
        accelBuffer.setCapacity(tripCfg.getCrashAccFreq());
        accelBuffer.setClockSkew(startTs);
        accelBuffer.setTimeOffset(tripStartMs);
        accelBuffer.setMaxGapMs((long) tripCfg.getImpactDetectorMaxGap());
        accelBuffer.setMinPeakStrength(tripCfg.getImpactIcebergMagThresh());
        accelBuffer.setMinDuration(tripCfg.getMinImpactDuration());

        accelBuffer.setMaxDuration(tripCfg.getMaxImpactDuration());
        accelBuffer.setMaxRms(tripCfg.getPreDecelAccMagMinHighThresh());
        accelBuffer.setMinPeakG(tripCfg.getMinImpactAccMagMax());
        accelBuffer.setMinPeakMagnitude(tripCfg.getImpactAggDecelMin());
        accelBuffer.setMaxPeakMagnitude((float) tripCfg.getImpactAggDecelMax());
        accelBuffer.setWindowBeforeMs(tripCfg.getDecelAccLookback());
        accelBuffer.setWindowAfterMs(tripCfg.getDecelAccLookforward());
        gyroBuffer.reset();
        gyroBuffer.setClockSkew(startTs);
        gyroBuffer.setTimeOffset(tripStartMs);
        // Registration comes last, so no sample reaches a buffer that is not yet configured.
        setupSensors(context, tripCfg);
    }

    /**
     * Creates the listeners and records availability and unit labels for the snapshot metadata.
     * Each sensor is registered only when the device has it and its configured rate is positive.
     */
    private void setupSensors(Context context, DrivingConfig config) {
        createListeners();
        accelHz = config.getCrashAccFreq();
        gyroHz = config.getCrashGyroFreq();
        baroHz = config.getCrashBaroFreq();
        // The decel check timer and the crash listener calls run on this main-looper handler.
        mainHandler = new Handler(Looper.getMainLooper());

        sensorInfo = new SensorMetadata();
        sensorInfo.setAccel(new SensorStatus(SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, context), "G"));
        sensorInfo.setBaro(new SensorStatus(SensorAvailability.isSensorAvailable(Sensor.TYPE_PRESSURE, context), "deciPascal"));
        sensorInfo.setGyro(new SensorStatus(SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, context), "rad/s"));

        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, context) && accelHz > 0) {
            // The accel period is 76% of the sample interval, e.g. 50 Hz gives (int)(20 * 0.76) =
            // 15 ms.
            accelPeriodMs = (int) (1000f / accelHz * 0.76f);
            SensorHub.getInstance().register(Sensor.TYPE_ACCELEROMETER, accelHz, accelListener);
        }
        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, context) && gyroHz > 0) {
            gyroPeriodMs = (int) (1000f / gyroHz * 0.76f);
            // Gyro averaging state is cleared before the listener can deliver samples.
            gyroSum = new float[3];
            gyroAccumMs = 0;
            gyroFirstElapsed = SystemClock.elapsedRealtime();
            SensorHub.getInstance().register(Sensor.TYPE_GYROSCOPE, gyroHz, gyroListener);
        }
        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_PRESSURE, context) && baroHz > 0) {
            baroFirstElapsed = SystemClock.elapsedRealtime();
            SensorHub.getInstance().register(Sensor.TYPE_PRESSURE, baroHz, baroListener);
        }
    }

    /**
     * Each listener updates its first and last elapsed times and its count before handing the
     * sample on, so getSensorRates counts every delivered sample, including ones a handler then
     * ignores.
     */
    private void createListeners() {
        // ── Barometer → baro ring buffer ──
        baroListener = new SensorHub.SampleListener() {
            @Override
            public void onSample(float[] values, long nanos, long elapsedNanos, long wallNanos) {
                if (baroFirstElapsed == 0) baroFirstElapsed = SystemClock.elapsedRealtime();
                baroLastElapsed = SystemClock.elapsedRealtime();
                baroCount++;
                if (baroBuffer != null) {
                    // Pressure is scaled by 1000 and rounded to a whole number, e.g. 1013.2534
                    // becomes 1013253.
                    float dp = (float) Math.round(values[0] * 1000);
                    onBaroSample(dp, nanos, elapsedNanos, wallNanos);
                }
            }
        };
        accelListener = new SensorHub.SampleListener() {
            @Override
            public void onSample(float[] values, long nanos, long elapsedNanos, long wallNanos) {
                if (accelFirstElapsed == 0) accelFirstElapsed = SystemClock.elapsedRealtime();
                accelLastElapsed = SystemClock.elapsedRealtime();
                accelCount++;
                onAccelSample(values, nanos, elapsedNanos, wallNanos);
            }
        };
        gyroListener = new SensorHub.SampleListener() {
            @Override
            public void onSample(float[] values, long nanos, long elapsedNanos, long wallNanos) {
                if (gyroFirstElapsed == 0) gyroFirstElapsed = SystemClock.elapsedRealtime();
                gyroLastElapsed = SystemClock.elapsedRealtime();
                gyroCount++;
                onGyroSample(values, nanos, elapsedNanos, wallNanos);
            }
        };
    }

    /**
     * Acts only when the trip session reports diag flag 1. It then restarts the decision record
     * with the candidate's start and end, replaces any pending check and starts a cooldown. The
     * check is posted only when data mode or reporting is off; otherwise armed is set with no
     * timer.
     */
    public void arm() {
        tripSession.processSample();
        if (tripSession.consumeDiagFlag() == 1) {
            if (armed)
                EventRecorder.getInstance().finishRecord();
            EventRecorder.getInstance().startRecord();
            EventRecorder.getInstance().setDecelStartTsf(tripSession.getCandidateStart(1));
            EventRecorder.getInstance().setDecelEndTsf(tripSession.getCandidateEnd(1));
            mainHandler.removeCallbacks(decelCheckTask);
            // The delay is the time left to the candidate deadline, clamped to [0, maxDelayMs].
            // E.g. a deadline 12000 ms away with a 60000 max gives 12000; a passed deadline gives
            // 0, and the check runs as soon as the main looper reaches it.
            long delay = Math.min(Math.max((long) tripSession.getCandidateDeadline() - MathUtils.currentTimestamp(), 0), maxDelayMs);
            // The cooldown lasts the delay plus 5000 ms, e.g. 12000 + 5000 = 17000 ms from now;
            // isInCooldown reads it.
            cooldownUntilMs.set(SystemClock.elapsedRealtime() + delay + (long) 5000);
            armed = true;
            if (!tripRecorder.hasDataMode() || !tripRecorder.isReportEnabled())
                mainHandler.postDelayed(decelCheckTask, delay);
        }
    }


    /**
     * Runs from the timer on the main looper or directly from checkNow. Stamps the timer-fire
     * times into the open decision record and closes it, then refreshes the session. Only if the
     * session then has a segment does it load the tracker and log the crash report, both under
     * stateLock so that sample processing cannot interleave.
     */
    private void checkForDecel() {
        armed = false;
        EventRecorder.getInstance().setTimerFireTsd(MathUtils.currentTimestamp());
        EventRecorder.getInstance().setTimerFireLocTsf(tripSession.getCurrentTs());
        EventRecorder.getInstance().setTimerFireLocTsd(tripSession.getCurrentDelivery());
        EventRecorder.getInstance().finishRecord();
        tripSession.refreshIfActive();
        if (tripSession.hasSegment() == 1) {
            synchronized (stateLock) {
                decelTracker.load(tripSession);
                postCrashReport();
            }
        }
    }

    /**
     * The first stored timestamp is wallNanos and the second is elapsedNanos, each minus the
     * reference wall time. While gyroWindowStart is zero, samples are stored as they are and the
     * series times are refreshed. Otherwise, samples closer than gyroPeriodMs to the window start
     * are time-weighted and averaged, and later ones are stored raw.
     */
    private void onGyroSample(float[] values, long nanos, long elapsedNanos, long wallNanos) {
        if (gyroBuffer == null) return;
        long adjElapsed = wallNanos - TimeReference.getInstance().getWallTime();
        long adjWall = elapsedNanos - TimeReference.getInstance().getWallTime();
        if (gyroWindowStart == 0) {
            gyroSeries.setCreateTime(wallNanos);
            gyroSeries.setDeliveryTime(elapsedNanos);
            gyroLastTs = nanos;
            synchronized (gyroLock) {
                gyroBuffer.addSample(adjElapsed, adjWall, values);
            }
            return;
        }
        long dt = (nanos - gyroWindowStart);
        // Example: with period 7, dts of 3 and 4 sum to 7, so the stored value is (v1*3 + v2*4) /
        // 7 and the sums restart at zero.
        if (dt < gyroPeriodMs) {
            gyroAccumMs += dt;
            gyroSum[0] += values[0] * dt;
            gyroSum[1] += values[1] * dt;
            gyroSum[2] += values[2] * dt;
            if (gyroAccumMs >= gyroPeriodMs) {
                gyroSum[0] /= gyroAccumMs;
                gyroSum[1] /= gyroAccumMs;
                gyroSum[2] /= gyroAccumMs;
                float[] quantized = SdkUtils.copyFloatArray(gyroSum);
                gyroAccumMs -= gyroLastTs;
                gyroAccumMs = 0;
                // The accumulators are zeroed for the next window once the mean has been taken.
                gyroSum[0] = gyroSum[1] = gyroSum[2] = (float) 0;
                synchronized (gyroLock) {
                    gyroBuffer.addSample(adjElapsed, adjWall, quantized);
                }
            }
            gyroWindowStart = nanos;
            return;
        }
        // Outside quantization → store directly
        synchronized (gyroLock) {
            gyroBuffer.addSample(adjElapsed, adjWall, values);
        }
    }

    /**
     * Sets the accel series times on the first sample and stores the sample with the same
     * reference-shifted timestamps as gyro and baro. It then runs decel detection on every accel
     * sample, so detection cost is paid at the accel rate.
     */
    private void onAccelSample(float[] values, long nanos, long elapsedNanos, long wallNanos) {
        if (accelBuffer == null) return;
        if (accelFirstTs == 0) {
            accelFirstTs = nanos;
            accelSeries.setCreateTime(wallNanos);
            accelSeries.setDeliveryTime(elapsedNanos);
        }
        long adjElapsed = wallNanos - TimeReference.getInstance().getWallTime();
        long adjWall = elapsedNanos - TimeReference.getInstance().getWallTime();
        // Round each axis to 5 decimals
        float qx = (float) SdkUtils.roundToDecimals(values[0], 5);
        float qy = (float) SdkUtils.roundToDecimals(values[1], 5);
        float qz = (float) SdkUtils.roundToDecimals(values[2], 5);
        // Values reach the buffer already rounded, e.g. an axis reading of 0.1234567 is stored as
        // 0.12346.
        addAccelSample(accelBuffer, adjElapsed, adjWall, qx, qy, qz);
        reportDecel();
    }

    /**
     * Feeds the latest accel data to the decel tracker and, when a speed-drop
     * candidate is found, builds the crash data and hands it to the listener.
     */
    private synchronized void reportDecel() {
        // When send returns 1, detect runs outside stateLock, and its result, or 0 if it throws,
        // is passed to process.
        boolean updated;
        synchronized (stateLock) {
            int result = decelTracker.send(accelBuffer);
            updated = result == 1;

        }
        if (updated) {
            int r = 0;
            try {
                r = accelBuffer.detect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (stateLock) {
                decelTracker.process(r, accelBuffer);
            }
        }
        // takeChanged is read outside stateLock; a value of 1 marks a new candidate to publish.
        if (decelTracker.takeChanged() == 1) {
            EventLogger.getInstance().logEvent(EventType.debug, "speed drop candidate found");
            synchronized (stateLock) {
                // The four fixes are decel start, decel end, full stop and near-full stop, read
                // back below through getSampleA to getSampleD in that order.
                SampleRecord event = new SampleRecord(SampleRecord.createFix(decelTracker.getMeanA(), decelTracker.getMeanB(), decelTracker.getMeanC(), decelTracker.getRatio(), decelTracker.getSpanA()),
                        SampleRecord.createFix(decelTracker.getOffsetA(), decelTracker.getOffsetB(), decelTracker.getOffsetC(), decelTracker.getBias(), decelTracker.getSerial()),
                        SampleRecord.createFix(decelTracker.getValueA(), decelTracker.getValueB(), decelTracker.getValueC(), decelTracker.getLevel(), decelTracker.getCountLong()),
                        SampleRecord.createFix(decelTracker.getScaleA(), decelTracker.getScaleB(), decelTracker.getScaleC(), decelTracker.getWeight(), decelTracker.getTotal()));

                CrashAlgoData crashEvent = new CrashAlgoData();
                crashEvent.setDecelEndLoc(event.getSampleB());
                crashEvent.setDecelStartLoc(event.getSampleA());
                crashEvent.setFullStopLoc(event.getSampleC());
                crashEvent.setNearFullStopLoc(event.getSampleD());
                crashEvent.setDecelTimeToNearFullStopSec(decelTracker.getPointIndex());
                crashEvent.setDecelTimeToFullStopSec(decelTracker.getPointCount());
                crashEvent.setDecelLastSpeedBeforeMph(decelTracker.getFlagA());
                crashEvent.setDecelMaxSpeedTillDecelMph(decelTracker.getFlagB());
                crashEvent.setDecelMaxPostDecelSpeedInWindowMph(decelTracker.getFlagC());
                crashEvent.setDecelDistToEndOfWindowMeters(decelTracker.getFlagD());
                crashEvent.setDecelMph(decelTracker.getFlagE());
                crashEvent.setCrashAlgoConfidence(decelTracker.getDetailFlag());
                crashEvent.setAccelScanFrameEndTsc(decelTracker.getStamp());
                crashEvent.setAccelScanFrameStartTsc(decelTracker.getStampEnd());
                crashEvent.setDecelEndTsc(decelTracker.getStartTime());
                crashEvent.setDecelStartTsc(decelTracker.getEndTime());
                crashEvent.setDecelEndTsd(decelTracker.getTimeHigh());
                crashEvent.setDecelStartTsd(decelTracker.getTimeLow());
                crashEvent.setDecelStartTsf(decelTracker.getDurationLow());
                crashEvent.setDecelEndTsf(decelTracker.getDurationHigh());

                CrashAlgoInfo algoInfo = new CrashAlgoInfo();
                algoInfo.setAppBuild(AppInfo.getAppBuild());
                algoInfo.setAppVer(AppInfo.getAppVersion());
                algoInfo.setCrashAlgoSimulatorVersion(MotionFrame.getVersionA());
                algoInfo.setCrashAlgoSpecVersion(MotionFrame.getVersionCore());
                algoInfo.setJavaSimProducerVersion(MotionFrame.getVersionB());
                algoInfo.setOs("android");
                algoInfo.setProducerName(AppController.getInstance().getContext().getPackageName());
                // Attaches the decision timer records that EventRecorder collected through arm and
                // checkForDecel.
                crashEvent.setCrashDecisionTimers(EventRecorder.getInstance().getRecords());
                crashEvent.setDecelAccMagMinG(decelTracker.getConfidence());
                // One impact summary per tracker sample; a count of 0 gives an empty list.
                int len = decelTracker.getSampleCount();
                List<CrashSummary> impacts = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    CrashSummary impact = new CrashSummary();
                    impact.setAggDecelMetersPerS(
                            decelTracker.getX(i));
                    impact.setCrashFlag(
                            decelTracker.getFlagsA(i));
                    impact.setDurMsec(
                            decelTracker.getFlagsB(i));
                    impact.setEndTsc(
                            decelTracker.getTimeA(i));
                    impact.setStartTsc(
                            decelTracker.getTimeB(i));

                    impact.setMaxAccInFrameG(decelTracker.getPressure(i));
                    impacts.add(impact);
                }
                crashEvent.setImpacts(impacts);
                event.setSink(crashEvent);

                // The tracker is reset only after the listener returns without throwing, so a
                // failure only logs and leaves the candidate in the tracker.
                if (crashListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The snapshot is built when the task runs, with windows reaching
                                // back from the decel start fix's timestamp.
                                crashListener.onDecelDetected(event, buildSnapshot(event.getSampleA().getTimestamp()));
                                synchronized (stateLock) {
                                    decelTracker.reset();
                                }
                            } catch (Exception e) {
                                EventLogger.getInstance().logEvent(EventType.debug,
                                        "Exception on crash validation: " + e.getMessage());
                                StringWriter errors = new StringWriter();
                                e.printStackTrace(new PrintWriter(errors));
                                try {
                                    errors.close();
                                } catch (IOException ignored) {
                                }
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    decelTracker.reset();
                }
            }
        }
    }

    /**
     * Stores one rounded accel sample under accelLock, the same lock that the snapshot reads hold.
     */
    private void addAccelSample(MotionEventDetector accelBuffer, long elapsedNanos, long wallNanos, float v1, float v2, float v3) {
        synchronized (accelLock) {
            accelBuffer.addSample(elapsedNanos, wallNanos, v1, v2, v3);
        }
    }

    /**
     * Series times are set while baroLastTs is still zero, i.e. on the first sample; the pressure
     * is stored with the same reference-shifted timestamps as the other sensors.
     */
    private void onBaroSample(float pressure, long nanos, long elapsedNanos, long wallNanos) {
        if (baroBuffer != null) {
            if (baroLastTs == 0) {
                baroSeries.setCreateTime(wallNanos);
                baroSeries.setDeliveryTime(elapsedNanos);
            }
            long adjElapsed = wallNanos - TimeReference.getInstance().getWallTime();
            long adjWall = elapsedNanos - TimeReference.getInstance().getWallTime();
            baroLastTs = nanos;
            synchronized (baroLock) {
                baroBuffer.addSample(adjElapsed, adjWall, pressure);
            }
        }
    }

    /**
     * Cancels the pending decel check and unregisters all sensors.
     */
    public void stop() {
        // The pending check is removed first so that it cannot fire after this call.
        mainHandler.removeCallbacks(decelCheckTask);
        unregisterSensors();
    }

    public interface CrashListener {
        /**
         * Called on the main thread when a speed-drop candidate is found,
         * with the sensor data collected around it.
         */
        void onDecelDetected(SampleRecord event, CrashSensorPayload data);
    }

    /**
     * unregister is called for all three listeners, whether or not setupSensors registered them.
     */
    private void unregisterSensors() {
        SensorHub.getInstance().unregister(Sensor.TYPE_ACCELEROMETER, accelListener);
        SensorHub.getInstance().unregister(Sensor.TYPE_GYROSCOPE, gyroListener);
        SensorHub.getInstance().unregister(Sensor.TYPE_PRESSURE, baroListener);
    }

    // ── Snapshot building ─────────────────────────────────────────────

    /**
     * Collects the buffered accel, gyro and baro samples in the configured
     * windows before the given decel time.
     */
    private CrashSensorPayload buildSnapshot(long decelTs) {
        // The window start is relative to trip start and clamped at 0. E.g. decel 1,060,000,
        // lookback 20,000 and trip start 1,000,000 give 40,000; a decel within the lookback of
        // trip start gives 0.
        return buildSnapshotPayload(
                Math.max(0, decelTs - sensorLookbackMs - tripStartMs),
                sensorWindowMs,
                decelTs);
    }

    /**
     * Copies each sensor's range while holding that sensor's lock, so no listener can add a sample
     * between counting and reading. A sensor with no samples in range is left unset in the
     * payload. Gyro uses the accel window, and baro computes its own window from decelTs.
     */
    private CrashSensorPayload buildSnapshotPayload(long accelWindowStartMs,
                                                    long accelWindowMs, long decelTs) {
        CrashSensorPayload data = new CrashSensorPayload();

        // 1. Accel
        synchronized (accelLock) {
            int n = accelBuffer.locateRange(accelWindowStartMs, accelWindowMs);
            if (n > 0) {
                long[] tRaw = new long[n];
                long[] tSync = new long[n];
                float[][] accelRaw = new float[3][n];
                accelBuffer.readRange(tSync, tRaw, accelRaw[0], accelRaw[1], accelRaw[2], n);
                // Transpose [3][n] to [n][3]
                float[][] accelTransposed = new float[n][3];
                for(int i = 0; i < 3; i++) {
                    for(int j = 0; j < n; j++) {
                        accelTransposed[j][i] = accelRaw[i][j];
                    }
                }
                data.setAccel(new AccelData(tRaw, tSync, accelTransposed));
            }
        }

        // 2. Gyro
        synchronized (gyroLock) {
            int gyroSampleCount = gyroBuffer.findRange(
                    accelWindowStartMs, accelWindowMs);
            if (gyroSampleCount > 0) {
                long[] tRaw = new long[gyroSampleCount];
                long[] tSync = new long[gyroSampleCount];
                float[][] gyroSamples = new float[gyroSampleCount][3];
                gyroBuffer.readSamples(tSync, tRaw, gyroSamples, gyroSampleCount);
                data.setGyro(new GyroData(tRaw, tSync, gyroSamples));
            }
        }
        // 3. Baro
        synchronized (baroLock) {
            // Baro uses its own lookback and length, e.g. decel 1,060,000, lookback 30,000 and
            // trip start 1,000,000 give a start of 30,000.
            long baroCopyStartMs = Math.max(0,
                    decelTs - baroLookbackMs - tripStartMs);
            int baroSamples = baroBuffer.countInRange(baroCopyStartMs, baroWindowMs);
            if (baroSamples > 0) {
                long[] tRaw = new long[baroSamples];
                long[] tSync = new long[baroSamples];
                float[] pressures = new float[baroSamples];
                baroBuffer.copyRange(tRaw, tSync, pressures, baroSamples);
                data.setBaro(new BaroData(tSync, tRaw, pressures));
            }
        }
        // 4. Metadata
        data.setMetadata(sensorInfo);
        // All three series records are included, even for sensors that delivered nothing.
        ArrayList<EventRecord> events = new ArrayList<>();
        events.add(accelSeries);
        events.add(baroSeries);
        events.add(gyroSeries);
        data.setSensorSamples(events);
        return data;
    }

    /**
     * True until elapsed realtime passes the end that arm set, inclusive; before any arm the end
     * is 0, so it returns false.
     */
    public boolean isInCooldown() {
        return SystemClock.elapsedRealtime() <= cooldownUntilMs.get();
    }

    /**
     * Observed rate = 1000 / (span ms / count), rounded to one decimal half-even, e.g. 150 samples
     * over 3000 ms give 50.0 Hz. A zero span, e.g. accel with no samples, makes the rate NaN or
     * infinite. The BigDecimal constructor then throws NumberFormatException, and the catch
     * returns only the entries added before it, in accel, gyro, baro order.
     */
    public ArrayList<SensorRateReport> getSensorRates() {
        ArrayList<SensorRateReport> rates = new ArrayList<>();
        try {
            rates.add(new SensorRateReport(SensorRateReport.SensorType.accel, accelHz,
                    new BigDecimal((1000f / (((float) (accelLastElapsed - accelFirstElapsed) / (float) accelCount)))).setScale(1, RoundingMode.HALF_EVEN).floatValue()));
            rates.add(new SensorRateReport(SensorRateReport.SensorType.gyro, gyroHz,
                    new BigDecimal((1000f / (((float) (gyroLastElapsed - gyroFirstElapsed) / (float) gyroCount)))).setScale(1, RoundingMode.HALF_EVEN).floatValue()));
            rates.add(new SensorRateReport(SensorRateReport.SensorType.baro, baroHz,
                    new BigDecimal((1000f / (((float) (baroLastElapsed - baroFirstElapsed) / (float) baroCount)))).setScale(1, RoundingMode.HALF_EVEN).floatValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rates;
    }

    /**
     * Logs a crash_detector1 event whose JSON holds the trip id, stop timings and distance, decel
     * time bounds, and the full-stop and near-full-stop fixes, all read from decelTracker. It is
     * called from checkForDecel under stateLock. A JSONException keeps the fields put so far, and
     * that partial report is still logged.
     */
    private void postCrashReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("trip_id", tripId);
            report.put("decel_max_post_decel_speed_in_window_mph", decelTracker.getFlagC());
            report.put("decel_dist_to_end_of_window_meters", decelTracker.getFlagD());
            report.put("decel_time_to_full_stop_sec", decelTracker.getPointCount());
            report.put("decel_time_to_near_full_stop_sec", decelTracker.getPointIndex());
            report.put("decel_start_tsf", decelTracker.getDurationLow());
            report.put("decel_end_tsf", decelTracker.getDurationHigh());
            report.put("decel_start_tsd", decelTracker.getTimeLow());
            report.put("decel_end_tsd", decelTracker.getTimeHigh());
            report.put("near_full_stop_loc", SampleRecord.createFix(decelTracker.getScaleA(),
                    decelTracker.getScaleB(), decelTracker.getScaleC(), decelTracker.getWeight(), decelTracker.getTotal()).toJson());
            report.put("full_stop_loc", SampleRecord.createFix(decelTracker.getValueA(),
                    decelTracker.getValueB(), decelTracker.getValueC(), decelTracker.getLevel(), decelTracker.getCountLong()).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(EventType.crash_detector1, 1, report.toString());
    }

    /**
     * Opens a fresh decision record and runs the check at once on the caller's thread, leaving any
     * pending timer in place.
     */
    public void checkNow() {
        EventRecorder.getInstance().startRecord();
        checkForDecel();
    }

    /**
     * Returns the live tracker; this class's own accesses to it hold stateLock.
     */
    public MotionFrame getDecelTracker() {
        return decelTracker;
    }
}
