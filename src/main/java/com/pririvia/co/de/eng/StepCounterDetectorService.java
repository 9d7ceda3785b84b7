/*
 * Records hardware step-counter readings into timestamped sessions and signals when enough steps
 * fall inside a sliding time window. startDetector and stopDetector send START or STOP intents to
 * onStartCommand. START opens a session, builds the sensor objects and registers a listener whose
 * events run handleSensorEvent on a background handler thread. stop unregisters the listener,
 * moves the finished session into the static sessions list and quits the thread. drainSessions
 * hands those sessions out, and StepSession.writeJson serializes them.
 */
package com.pririvia.co.de.eng;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppController;
import unnamed.AppSettings;
import unnamed.EventLogger;
import unnamed.MathUtils;
import unnamed.WakefulService;

public class StepCounterDetectorService extends WakefulService {
    public static final String SERVICE_NAME = "com.pririvia.co.de.eng.StepCounterDetectorService";

    /**
     * Shared by all instances and by the static helpers; it is set when START is handled and
     * cleared by STOP, so startDetector sends nothing while a detector is live.
     */
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Makes initSensors build the thread and listener once per run; stop clears it so the next
     * START builds a fresh thread after the old looper has quit.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private Sensor stepSensor;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private Handler sensorHandler;

    /**
     * Finished sessions waiting to be drained; while null, endSession keeps nothing, so
     * resetSessions must run before a session ends for that session to be stored.
     */
    static List<StepSession> sessions = null;
    private StepSession currentSession;
    private List<StepSample> currentSamples;
    /**
     * Both bases are read together in startSession; handleSensorEvent uses them to turn sensor
     * nanosecond timestamps into wall-clock milliseconds.
     */
    private long baseElapsedNanos;
    private long baseTimeMillis;

    private long startTime;
    private long lastTimestamp;
    private long goalTimestamp;
    private int stepCount;
    private boolean goalReached;
    /**
     * Negative means no baseline yet: the step counter reports a running total, so the first event
     * only sets this value and later events are diffed against it.
     */
    private float lastSensorValue = -1.0f;
    /**
     * Per-step durations in milliseconds, oldest first, trimmed from the front so the kept entries
     * sum to less than windowMillis.
     */
    private LinkedList<Long> stepIntervals = new LinkedList<>();

    /**
     * Defaults only; initSensors replaces both from the step config, converting window seconds to
     * milliseconds.
     */
    private int minStepCount = 10;
    private int windowMillis = 20000;

    public StepCounterDetectorService() {
    }

    public static void resetSessions() {
        sessions = new LinkedList<>();
    }

    /**
     * Copies out whatever was collected, empty if nothing was, then nulls sessions, which stops
     * collection until resetSessions runs again.
     */
    public static synchronized List<StepSession> drainSessions() {
        List<StepSession> result = new LinkedList<>();
        if (sessions != null) {
            result.addAll(sessions);
        }
        sessions = null;
        return result;
    }

    private void startSession() {
        currentSession = new StepSession(System.currentTimeMillis());
        currentSamples = new LinkedList<>();

        baseElapsedNanos = SystemClock.elapsedRealtimeNanos();
        baseTimeMillis = System.currentTimeMillis();
    }

    /**
     * When sessions is null the session is not stored, and the next startSession overwrites it.
     */
    private void endSession() {
        if (currentSession != null && sessions != null) {
            currentSession.setEndTime(System.currentTimeMillis());
            currentSession.setSamples(currentSamples);
            sessions.add(currentSession);
            currentSession = null;
        }
    }

    private void addSample(int count, long elapsedNanos) {
        if (currentSamples != null) {
            currentSamples.add(new StepSample(count, elapsedNanos));
        }
    }

    /**
     * service calls and initialization.
     */

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            acquireWakeLock();

            if (intent.getAction().equals("step.start.detector.action.START_STEP_DATA_DETECTOR")) {
                // A START while running is ignored, so no second listener is registered and the
                // session is not reset.
                if (!running.get()) {
                    startSession();

                    // initSensors creates sensorManager, stepSensor, sensorListener and
                    // sensorHandler, so it must come before registration; the baseline and
                    // intervals are cleared so the last run's counts are not diffed against this
                    // one.
                    initSensors();
                    lastSensorValue = -1.0f;
                    stepIntervals.clear();

                    running.set(true);

                    // On a device with no step counter stepSensor is null; the service stays
                    // running with an empty session and receives no events.
                    if (stepSensor != null) {
                        sensorManager.registerListener(sensorListener, stepSensor,
                                SensorManager.SENSOR_DELAY_FASTEST, sensorHandler);
                    }

                    EventLogger.getInstance().logEvent(EventLogger.EventType.step_detector,
                            "stp_det start");
                    signalDetectorState(44, 300); // start detector
                }
            } else if (intent.getAction().equals("step.stop.detector.action.STOP_STEP_DETECTOR")) {
                // goal not reached
                if (!goalReached) {
                    signalDetectorState(40, 300); // stop detector
                } else {
                    // goal reached
                    signalDetectorState(92, 2000); // detector goal
                }
                // The duration is in whole seconds: startTime 10000 and now 75500 logs 65s.
                EventLogger.getInstance().logEvent(EventLogger.EventType.step_detector,
                        "det:" + goalReached +
                                ", t_count: " + stepCount +
                                ", t_duration: " + (SystemClock.elapsedRealtime() - startTime)/1000 + "s");
                running.set(false);
                stop();
            }
        } else {
            // A null intent stops the service without clearing running.
            stop();
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregistering first stops new events before endSession stores the sample list; queued
     * handler work is then dropped and the looper quit.
     */
    @Override
    public void stop() {
        unregisterSensor();
        endSession();
        if (sensorHandler != null) {
            sensorHandler.removeCallbacksAndMessages(null);
            stopHandlerThread(sensorHandler);
        }
        initialized.set(false);
        super.stop();
    }

    /**
     * Runs on the sensor handler thread. Each reading becomes a sample; after the baseline, the
     * step delta is added to stepCount and the elapsed time is spread evenly over the new steps.
     */
    private void handleSensorEvent(SensorEvent event) {
        if (event.values == null || event.values.length <= 0) {
            return;
        }

        int count = (int) event.values[0];
        // With baseElapsedNanos 5,000,000,000, baseTimeMillis 1,000,000 and timestamp
        // 5,250,000,000, the sample gets 1,000,250.
        long stamp = (event.timestamp - baseElapsedNanos)/1000000L + baseTimeMillis;
        addSample(count, stamp);

        if (lastSensorValue < 0) {
            lastTimestamp = event.timestamp;
            lastSensorValue = event.values[0];
            return;
        }

        // Baseline 100 and a new value of 106 arriving 3,000 ms later give numSteps 6, duration
        // 3000 and six intervals of 500 ms.
        int numSteps = (int)(event.values[0] - lastSensorValue);
        stepCount += numSteps;
        lastSensorValue = (int)event.values[0];
        long duration = (event.timestamp - lastTimestamp)/1000000L;
        lastTimestamp = event.timestamp;

        // A zero delta or zero elapsed time adds nothing; integer division drops remainders, so
        // 1,000 ms over 3 steps gives three 333 ms intervals.
        if (numSteps > 0 && duration > 0) {
            long interval = duration/numSteps;
            for (int i = 0; i < numSteps; i++) {
                stepIntervals.add(interval);
            }

            // walk back from the newest interval until the window is filled
            int lastTimeIndex;
            long totalInterval = 0L;
            long previousTotal = 0L;
            // Sums from the newest interval backwards and stops at the first index that brings the
            // sum to windowMillis. With a window of 20000 and 50 intervals of 500, that index is
            // 10, so 11 entries go and 39 remain, with totalInterval 19500.
            int index = stepIntervals.size() - 1;
            while (true) {
                if (index < 0) {
                    lastTimeIndex = -1;
                    totalInterval = previousTotal;
                    break;
                }
                long sum = stepIntervals.get(index) + totalInterval;
                if (sum >= windowMillis) {
                    lastTimeIndex = index;
                    break;
                }
                index--;
                previousTotal = totalInterval;
                totalInterval = sum;
            }

            for (int i = 0; i <= lastTimeIndex; i++) {
                stepIntervals.remove(0);
            }

            // With minStepCount 10, twelve 500 ms intervals pass. Clearing the list means the next
            // goal needs a fresh minStepCount steps.
            if (stepIntervals.size() >= minStepCount) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.step_detector,
                        "count: " + stepIntervals.size() + " per " + totalInterval);

                stepIntervals.clear();
                goalReached = true;
                // For totalInterval 19500 and a window of 20000, this gives now minus 29,500 ms.
                goalTimestamp =  MathUtils.currentTimestamp() -
                        Math.min(windowMillis, totalInterval) - 10000;
                broadcastGoalReached();
                return;
            }
        }
    }

    private void initSensors() {
        if (!initialized.get()) {
            startTime = SystemClock.elapsedRealtime();

            AppSettings settings = AppController.getInstance().getComponents().getSettings();
            minStepCount = settings.getStepConfig().getMinSteps();
            windowMillis = settings.getStepConfig().getWindowSeconds() * 1000;

            // Sensor events are delivered on this background thread rather than the main thread.
            sensorHandler = startHandlerThread("stepSensorExecutionThread");
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                sensorListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // background
                        handleSensorEvent(event);
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };
            }
            initialized.set(true);
        }
    }

    /**
     * goalTimestamp travels as a long extra in a broadcast that stays inside the app.
     */
    private void broadcastGoalReached() {
        Intent intent = new Intent();
        intent.setAction("step.count.goal.action.STEP_GOAL_REACHED");
        intent.putExtra("step.count.ptn.gps.ts", goalTimestamp);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // handler thread
    private Handler startHandlerThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }

    private void stopHandlerThread(Handler handler) {
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    /**
     * running is set only once the service handles START, so two quick calls both launch; the
     * second START is then ignored in onStartCommand.
     */
    public static synchronized boolean startDetector(Context context) {
        if (!running.get()) {
            Intent serviceIntent = new Intent(context, StepCounterDetectorService.class);
            serviceIntent.setAction("step.start.detector.action.START_STEP_DATA_DETECTOR");
            WakefulService.launchService(context, serviceIntent);
            return true;
        }
        return false;
    }

    public static synchronized void stopDetector(Context context) {
        if (running.get()) {
            Intent serviceIntent = new Intent(context, StepCounterDetectorService.class);
            serviceIntent.setAction("step.stop.detector.action.STOP_STEP_DETECTOR");
            WakefulService.launchService(context, serviceIntent);
        }
    }

    /**
     * Nulling the listener turns repeat calls into no-ops; initSensors rebuilds it, since stop
     * clears initialized.
     */
    private void unregisterSensor() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);

            EventLogger.getInstance().logEvent(EventLogger.EventType.step_detector,
                    "stp_det stop");
            sensorListener = null;
        }

    }

    // detector state signal; intentionally does nothing
    private void signalDetectorState(int code, int durationMillis) {
    }

    /**
     * json conversion
     */

    static class StepSample {
        /**
         * Counter value as an int, plus its wall-clock timestamp in milliseconds.
         */
        int count;
        long timestamp;

        public StepSample(int count, long timestamp) {
            this.count = count;
            this.timestamp = timestamp;
        }

        /**
         * IOException is printed and swallowed, so callers get no signal and the writer may hold a
         * partly written object.
         */
        void writeJson(JsonWriter writer) {
            try {
                writer.beginObject();
                writer.name("cnt").value(count);
                writer.name("ts").value(timestamp);
                writer.endObject();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * One START-to-stop run, with wall-clock start and end in milliseconds and its samples in
     * arrival order.
     */
    public static class StepSession {
        long startTime;
        long endTime;

        List<StepSample> samples;

        public StepSession(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setSamples(List<StepSample> samples) {
            this.samples = samples;
        }

        /**
         * Writes startTS, endTS and a data array of samples; a null sample list gives an empty
         * array.
         */
        public void writeJson(JsonWriter writer) {
            try {
                writer.beginObject();
                writer.name("startTS").value(startTime);
                writer.name("endTS").value(endTime);
                writer.name("data");
                writer.beginArray();
                if (samples != null) {
                    for (StepSample sample : samples) {
                        sample.writeJson(writer);
                    }
                }
                writer.endArray();
                writer.endObject();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
