/*
 * Replays a recorded or synthetic trip into a PlaybackListener in near real time. start() creates
 * fresh handler threads, then either walks a TripTimeline step by step on playbackThread, pacing
 * each step against the wall clock with computeDelay, or ticks a ReplayPlayer once a second on the
 * main looper. Each step's samples are fanned out by type to per-sensor threads or to the main
 * looper, so listener callbacks arrive on several threads. The isPlaying flag, cleared by stop(),
 * halts both loops; stop() also quits the threads that start() created, so it needs a prior
 * start().
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manager class that handles brain logic of playing back different simulations
 */
public class PlaybackManager {
    public static final String TAG = "kc";

    private HandlerThread playbackThread;
    private Handler playbackHandler;

    private TripController.SimMode playbackMode;
    /**
     * Wall-clock millis at start; computeDelay measures elapsed real time from here.
     */
    private long startRealtime;
    /**
     * Elapsed-realtime base in millis, since dispatchSamples adds each sample's offset in ms and
     * scales the sum by 1,000,000 to get nanos.
     */
    private long tripStartTime;

    private TripTimeline timeline;

    private int playbackSpeed;

    private boolean ready;
    /**
     * Read and written from the main, playback and per-sensor threads; each loop checks it before
     * doing any work.
     */
    private AtomicBoolean isPlaying;

    private HandlerThread accelThread;
    private HandlerThread gyroThread;
    private HandlerThread magnetThread;
    private HandlerThread baroThread;

    private Handler accelHandler;
    private Handler gyroHandler;
    private Handler magnetHandler;
    private Handler baroHandler;

    /**
     * Bound to the main looper; events, locations and crash timers are all delivered through it.
     */
    private Handler eventHandler;

    private PlaybackListener listener;

    /**
     * Refreshed on each start(); when it is false, gyro samples are dropped instead of posted.
     */
    private boolean gyroEnabled;
    private Handler mainHandler;

    private ReplayPlayer fakeSource;

    private String sourceTag;

    private static PlaybackManager instance;

    private PlaybackManager(Context ctx) {
        ready = true;
        isPlaying = new AtomicBoolean(false);
        playbackMode = TripController.SimMode.NONE;
        playbackSpeed = 1;

        gyroEnabled = true;

        SimulatorStorage.getSimulatorDir(ctx);
        SimulatorStorage.getConfigDir(ctx);

        sourceTag = AppController.getInstance().getComponents().getStorage().getDeviceId() + ":" + AppController.getInstance().getComponents().getStorage().getSessionId();
    }

    /**
     * Creates the instance lazily on the first call; the ctx passed on later calls is ignored.
     */
    public static PlaybackManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new PlaybackManager(ctx);
        }
        return instance;
    }

    /**
     * Builds a new set of threads and handlers on every call; start() calls it each time,
     * replacing the handlers of any earlier run.
     */
    private void initThreads() {
        mainHandler = new Handler(Looper.getMainLooper());

        accelThread = new HandlerThread("AccelThread", Process.THREAD_PRIORITY_DEFAULT);
        gyroThread = new HandlerThread("GyroThread", Process.THREAD_PRIORITY_DEFAULT);
        magnetThread = new HandlerThread("MagnetThread", Process.THREAD_PRIORITY_DEFAULT);
        baroThread = new HandlerThread("BaroThread", Process.THREAD_PRIORITY_DEFAULT);

        accelThread.start();
        gyroThread.start();
        magnetThread.start();
        baroThread.start();

        accelHandler = new Handler(accelThread.getLooper());
        gyroHandler = new Handler(gyroThread.getLooper());
        magnetHandler = new Handler(magnetThread.getLooper());
        baroHandler = new Handler(baroThread.getLooper());

        eventHandler = new Handler(Looper.getMainLooper());

        playbackThread = new HandlerThread("playbackThread");
        playbackThread.start();

        // setup timeline thread
        playbackHandler = new Handler(playbackThread.getLooper()) {
            @Override
            public void handleMessage(Message input) {
                super.handleMessage(input);
                playNextStep();
            }
        };
    }

    public TripTimeline getTimeline() {
        return timeline;
    }

    public void setTimeline(TripTimeline timeline) {
        this.timeline = timeline;
    }

    public void setFakeSource(ReplayPlayer fakeSource) {
        this.fakeSource = fakeSource;
    }

    public void setPlaybackMode(TripController.SimMode playbackMode) {
        this.playbackMode = playbackMode;
    }

    public void start() {
        gyroEnabled = SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, AppController.getInstance().getContext());

        initThreads();
        this.isPlaying.set(true);
        // the recording trip reports its distance and speed while it plays
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(new Intent("start_reporting_data"));

        // REAL_DATA_SIM replays the timeline, FAKE_DATA_SIM replays the ReplayPlayer frames, and
        // NONE only starts the threads and sends the broadcast.
        if (playbackMode == TripController.SimMode.REAL_DATA_SIM) {
            tripStartTime = TimeReference.getInstance().getElapsedRealtime();

            startRealtime = System.currentTimeMillis();

            // hasNext only tells whether the timeline has any offsets at all; rewind then moves
            // the cursor back to the first step, so a repeated start replays from the beginning.
            if (timeline.hasNext()) {
                timeline.rewind();

                // Start playback loop -- this is a replacement for an infinite timer
                playbackHandler.sendEmptyMessageAtTime(0, timeline.getDuration());
            } else {
                // fire error
                Toaster.makeText(AppController.getInstance().getContext(), "Failed loading real trip data..!!", Toast.LENGTH_SHORT).show();
            }
        } else if (playbackMode == TripController.SimMode.FAKE_DATA_SIM) {
            // reset rewinds the frame index and makes the next next() call re-anchor the frame
            // times.
            fakeSource.reset();
            startFakeSim();
        }
    }

    /**
     * Clearing isPlaying first makes any step or tick that is already running skip its work;
     * passing null to removeCallbacksAndMessages drops every pending post on that handler.
     */
    public void stop() {
        this.isPlaying.set(false);

        accelHandler.removeCallbacksAndMessages(null);
        gyroHandler.removeCallbacksAndMessages(null);
        magnetHandler.removeCallbacksAndMessages(null);
        baroHandler.removeCallbacksAndMessages(null);
        eventHandler.removeCallbacksAndMessages(null);

        accelThread.quit();
        gyroThread.quit();
        magnetThread.quit();
        baroThread.quit();

        playbackHandler.removeCallbacksAndMessages(null);
        playbackThread.quit();

        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the samples and locations produced during playback
     */
    public interface PlaybackListener {
        void onEnd();

        void onLocation(Location toLocation);

        void onSample(final SensorSample sample);

        void onGyro(final SensorSample sample);

        void onBaro(final SensorSample sample);

        void onEvent(final SensorSample sample);

        void onCrash(final SensorSample sample);
    }

    /**
     * Returns how long to wait before the next step so that playback tracks real time. consumed is
     * how far the wall clock has run past this step's offset, and the wait is the step's duration
     * minus that. Example: offset 40, duration 60, and 55 ms since start give consumed 15 and a
     * wait of 45, so the next step lands at 100 ms.
     */
    private int computeDelay(String log, int offsetMs, int durationMs) {
        long now = System.currentTimeMillis();

        long consumed = now - startRealtime - offsetMs;

        int diff = durationMs - (int) consumed;

        // When playback has fallen behind, the negative wait is clamped so that the next step runs
        // at once.
        if (diff < 0) {
            // check to ensure we aren't having issues keeping up with the realtime
            diff = 0;
        }

        return diff;
    }

    /**
     * Posts a task every second on the main looper. Each tick pulls one frame, schedules the next
     * tick before it delivers the frame, and calls onEnd once the frames run out, which also ends
     * the chain because nothing is reposted. The one-second period matches the one-second gap that
     * ReplayPlayer puts between frame times.
     */
    private void startFakeSim() {
        Runnable playBackTask = new Runnable() {
            @Override
            public void run() {
                if (fakeSource != null && isPlaying.get()) {
                    ReplayPlayer.ReplayFrame nextFrame = fakeSource.next();

                    if (nextFrame != null) {
                        // define next loop time
                        mainHandler.postDelayed(this, 1000);

                        // write gps
                        listener.onLocation(nextFrame.toLocation());
                    } else {
                        listener.onEnd();
                    }
                }
            }
        };

        mainHandler.postDelayed(playBackTask, 1000);
    }

    /**
     * Runs on playbackThread. It dispatches the current step, then reposts itself after
     * computeDelay's wait; a null step means the cursor has passed the last offset, so onEnd fires
     * and the loop stops by not reposting.
     */
    private void playNextStep() {
        if (isPlaying.get()) {
            TripTimeline.TimelineStep<SensorSample> step = timeline.nextStep();

            if (step != null) {
                dispatchSamples(step.samples);

                int sleepTime = computeDelay("Sleep Timer", step.offsetMs, step.durationMs);

                // Post message to get next step again at proper time
                playbackHandler.sendEmptyMessageDelayed(0, sleepTime);
            } else {
                // Stop playback
                listener.onEnd();
            }
        }
    }

    /**
     * The list is TimeSeriesIndex's shared buffer, which the next getSamplesAt call clears, so the
     * loop reads it right away and each posted task captures only its own sample.
     */
    private void dispatchSamples(ArrayList<SensorSample> samples) {
        for (int i = 0; i < samples.size(); i++) {
            // Normalize offsetMs to real timestamps in nanos
            final SensorSample sample = samples.get(i);

            // Offset millis are added to the start millis and the sum is scaled to nanos: a start
            // of 5000 ms and an offset of 40 ms give 5,040,000,000 ns. The sample object is
            // changed in place.
            sample.timestamp = (tripStartTime + sample.offsetMs) * 1000000;

            final SensorSample currentSample = samples.get(i);
            // SENSOR_MAGNET and any other unlisted type fall to the default and are not delivered;
            // magnetHandler receives no posts from here.
            switch (currentSample.type) {
                case SENSOR_ACCEL:
                    accelHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onSample(sample);
                        }
                    });
                    break;
                case SENSOR_GYRO:
                    if (gyroEnabled) { // check if gyro was available prior
                        gyroHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onGyro(sample);
                            }
                        });
                    }
                    break;
                case SENSOR_BARO:
                    baroHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBaro(sample);
                        }
                    });
                    break;
                case EVENT:
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Convert from nanos back to millis for raw event type
                            sample.timestamp = sample.timestamp / 1000000;
                            listener.onEvent(sample);
                        }
                    });

                    break;
                case LOCATION:
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread; the location time stays in nanos
                            listener.onLocation(sample.toAndroidLocation());
                        }
                    });
                    break;
                case CRASH_FIRE_TIMER:
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCrash(sample);
                        }
                    });

                    break;
                default:
                    continue;
            }
        }
    }

    /**
     * The file name records the source: with a timeline set it includes the index name and the
     * timeline start time, and otherwise the current elapsed realtime. Both forms carry a date
     * part taken from SimulatorStorage's shared format.
     */
    public void saveCrashReport(Context context, String crashReport) {
        String filename;
        if (getTimeline() != null) {
            filename = "CrashReportRaw_Source_RD_" + SimulatorStorage.dateTimeFormat.format(new Date
                    (System.currentTimeMillis())) + "_" + getTimeline().getIndex().getName() + "_" + getTimeline().getStartTime() + ".json";
        } else {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            filename = "CrashReportRaw_Source_FD_" + SimulatorStorage.dateTimeFormat.format(new Date
                    (System.currentTimeMillis())) + "_" + elapsedRealtime + ".json";
        }

        SimulatorStorage.appendReportLine(context, filename, crashReport);
    }
}
