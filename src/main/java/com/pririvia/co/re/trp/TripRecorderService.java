/*
 * Records one driving trip at a time as a foreground service. onStartCommand reads the start
 * intent into a TripConfig and runs canStartTrip. startTrip then snapshots the time base and wires
 * up GPS, sensor listeners, receivers and handler threads. Fixes come from the live
 * LocationTracker or, in a simulation data mode, from PlaybackManager; onLocationUpdate feeds them
 * into BreakingData and the TripManager collector while tracking distance and high-speed streaks.
 * A self-reposting runnable on the "end" thread calls evaluateStop, and when that fires the trip
 * is processed and endTrip unregisters everything. The shared flags are touched from receivers,
 * handler threads and callbacks, and lock guards trip start, each loop tick and endTrip.
 */
package com.pririvia.co.re.trp;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;

import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.FGLiveService;
import com.pririvia.co.de.eng.StepCounterDetectorService;
import com.pririvia.co.re.hf.HfSensorsService;
import com.pririvia.co.re.hf.extra.ExtaHighSensorService;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppController;
import unnamed.AppInfo;
import unnamed.AppLifecycle;
import unnamed.BasicBtDeviceInfo;
import unnamed.BluetoothDeviceInfo;
import unnamed.BreakingData;
import unnamed.BtDeviceScanner;
import unnamed.BtDiscoveryService;
import unnamed.ConnectivityMonitor;
import unnamed.CrashReporter;
import unnamed.SensorCrashDetector;
import unnamed.CrashSensorPayload;
import unnamed.DirectionsTask;
import unnamed.EventLogger;
import unnamed.EventRecorder;
import unnamed.GeofenceManager;
import unnamed.GeoPoint;
import unnamed.LicenseConfig;
import unnamed.LocationSample;
import unnamed.LocationSnapshot;
import unnamed.LocationTracker;
import unnamed.MathUtils;
import unnamed.NearbyZoneDetector;
import unnamed.NetworkUtils;
import unnamed.PermissionManager;
import unnamed.PlaybackManager;
import unnamed.RequestFactory;
import unnamed.RequestRunner;
import unnamed.ResourceConfig;
import unnamed.SampleRecord;
import unnamed.SdkUtils;
import unnamed.SensorHub;
import unnamed.SensorRecorder;
import unnamed.SensorSample;
import unnamed.SpeedLimitSync;
import unnamed.StateHolder;
import unnamed.TimeReference;
import unnamed.TripBlockReason;
import unnamed.TripController;
import unnamed.BtScanEvent;
import unnamed.TripEventLog;
import unnamed.TripManager;
import unnamed.TripTerminateResponse;
import unnamed.WakeLockManager;
import unnamed.WakefulService;
import unnamed.WorkScheduler;
import unnamed.ApiResponse;

/**
 * Implementing RouteCallback lets a directions task hand a route to onRoute. That route is stored
 * in directionsRoute and passed to TripManager.endTrip when the trip ends on the full path.
 */
public class TripRecorderService extends WakefulService implements DirectionsTask.RouteCallback {
    public static final String TAG = TripRecorderService.class.getName();

    /**
     * Holds the per-trip options parsed from the start intent. The same instance is passed to
     * TripManager, SensorCrashDetector and CrashReporter. It lives as long as the service; endTrip
     * resets dataMode to NONE, so a later start runs on live sensors unless its intent selects a
     * mode again.
     */
    public static class TripConfig {
        private TripController.SimMode dataMode = TripController.SimMode.NONE;
        private boolean reportEnabled = true;
        private boolean crashUpdateDisabled;
        private boolean useTms = false;
        private boolean stopRequested = false;

        public boolean isStopRequested() { return stopRequested; }
        public void setStopRequested(boolean stopRequested) { this.stopRequested = stopRequested; }
        public void setDataMode(TripController.SimMode mode) { dataMode = mode; }
        public TripController.SimMode getDataMode() { return dataMode; }
        public void setReportEnabled(boolean enabled) { reportEnabled = enabled; }
        public boolean isReportEnabled() { return reportEnabled; }
        public void setCrashUpdateDisabled(boolean disabled) { crashUpdateDisabled = disabled; }
        /**
         * True for both FAKE_DATA_SIM and REAL_DATA_SIM. It is the switch that routes locations
         * and samples through PlaybackManager instead of the live listeners.
         */
        public boolean hasDataMode() { return dataMode != TripController.SimMode.NONE; }
        public void setUseTms(boolean tms) { useTms = tms; }
        public boolean isRealData() { return dataMode == TripController.SimMode.REAL_DATA_SIM; }
        public boolean isFakeData() { return dataMode == TripController.SimMode.FAKE_DATA_SIM; }
        public boolean isCrashUpdateDisabled() { return crashUpdateDisabled; }
        public boolean isUseTms() { return useTms; }
    }

    /**
     * Sticky within a trip. Once evaluateStop sets it, every later tick forces the stop state on.
     * Only startTripServices clears it again.
     */
    boolean crashDetected;
    /**
     * Guards recording and serializes startTrip, each stop-loop tick and endTrip. Java monitors
     * are reentrant, so endTrip can be called from inside the locked loop body.
     */
    private final Object lock = new Object();
    private SensorCrashDetector crashDetector;
    private DirectionsTask.Route directionsRoute;
    private LatLng startLatLng;
    /**
     * True between startTrip and endTrip. startTrip returns early while it is set, so a repeated
     * start intent does not begin a second trip. scheduleStopCheck and cleanupSensors also read
     * it.
     */
    private boolean recording;
    /**
     * Force-stop request. It is set by stopTripManually, by the end of playback, and via
     * airplane-mode or background-disabled broadcasts. evaluateStop turns it into the "force stop"
     * result with retry count 7.
     */
    private boolean stop = false;
    private boolean useSensorFusion;
    /**
     * Wall-clock time from the TimeReference snapshot taken at trip start. The trip id, location
     * offsets and the high-frequency sensor services are all keyed to it.
     */
    private long timeBase;
    private LocationTracker gpsManager;
    private PlaybackManager playbackManager;
    private TripManager tripDataManager;
    private TripConfig config = new TripConfig();
    private BreakingData tripAnalyzer;
    /**
     * Running straight-line distance in miles between consecutive fixes. broadcastTripUpdate
     * reports it, and NearbyZoneDetector.matchZone receives it.
     */
    private float distanceMiles = 0f;

    private Handler mainHandler;
    private CrashReporter tripStopper;
    private Handler endHandler;
    private Handler ultraHighFreqHandler;
    private Handler reportHandler;
    private Handler btScanHandler;
    /**
     * triggerBtScan starts discovery only while this is true. startTripServices sets it to false
     * at each trip start.
     */
    private boolean btScanEnabled;

    private long lastBtScanTime;
    // timeout in ms while trip should end by no high speed
    private long stopTimeoutMs = 5 * 60 * 1000;
    /**
     * Number of fixes above 20 km/h. The automatic-trip branch of the stop loop compares it with
     * minHighSpeedCount. resetHighSpeedCount clears it when the walking detector actually starts.
     */
    private int highSpeedCount;
    /**
     * Elapsed-realtime ms of the latest fix above 20 km/h. While it is 0, no vehicle speed has
     * been seen yet; evaluateStop then skips zone matching and can end the trip "by no drv speed".
     */
    private long lastHighSpeedTime;
    private float lastSpeed;
    private long lastSpeedTime;
    /**
     * Despite the name, this is the elapsed-realtime ms of the last device-status log written by
     * sendPeriodicSnapshot.
     */
    private long lastTerminationCheck;
    /**
     * Wall time at which the stop loop was scheduled. With no high-speed fix yet, evaluateStop
     * waits until more than five minutes have passed since this before the no-speed checks run.
     */
    private long lastEndRequestTime;
    // this is needed when trip should be terminated by no high speed automatic requesting
    private long automaticStopDelayMs = 1 * 60 * 1000;
    /**
     * Elapsed realtime at trip start, read from the same TimeReference snapshot as timeBase. It is
     * passed to BreakingData and SensorCrashDetector.
     */
    private long tripStartTime;
    private LocationSample highSpeedLocation;
    /**
     * Gives NearbyZoneDetector the collected locations between the timestamps of lastLocation and
     * highSpeedLocation. It is only queried once lastHighSpeedTime is non-zero. By then both
     * samples are set, because onLocationUpdate assigns lastLocation before highSpeedLocation and
     * lastHighSpeedTime.
     */
    private NearbyZoneDetector.TrackPointSource nearFreqLocationProvider = new NearbyZoneDetector.TrackPointSource() {
        @Override
        public List<LocationSample> getTrackPoints() {
            return tripDataManager.getDataCollector().getLocationsBetween(lastLocation.timestamp, highSpeedLocation.timestamp);
        }
    };
    private LocationSample lastLocation;
    /**
     * Wall time at which two consecutive fixes above 20 km/h were seen. The automatic-trip branch
     * waits automaticStopDelayMs past it before starting the walking detector.
     */
    private long highSpeedSince;
    /**
     * Count of consecutive fast fixes arriving less than 3 s apart. A slow fix, or a gap of 3 s or
     * more, resets it to 0.
     */
    private int highSpeedStreak;
    /**
     * Set by the ACTIVITY_TRANSITION_EXIT broadcast. Together with config.isStopRequested it lets
     * updateProlongation replace stopTimeoutMs once.
     */
    private boolean stopByTransition = false;
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver btScanReceiver;
    private BroadcastReceiver stepGoalReceiver;
    private BroadcastReceiver reportingReceiver;
    private boolean stepGoal = false;
    /**
     * Registered with the system context, so it receives the platform airplane-mode broadcast.
     * commandReceiver lists the same action, but LocalBroadcastManager only delivers intents sent
     * through it locally.
     */
    private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    // The "state" extra is true when airplane mode turns on. Turning it off is
                    // ignored.
                    final boolean isAirplaneMode = intent.getBooleanExtra("state", false);
                    if (isAirplaneMode) {
                        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "force by airplane mode");
                        // This only sets flags. The trip is torn down and saved on the next
                        // stop-loop tick.
                        stopTripManually(true);
                    }
                }
            }
        }
    };
    private SensorEventListener accelListener;
    private SensorEventListener gyroListener;
    private LocationListener locationListener;
    /**
     * Local-broadcast command receiver. startTripServices registers it after tripDataManager
     * exists, which its handlers dereference, and endTrip unregisters it.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) return;
            if (action.equals("com.pririvia.co.b_t_s_c_n")) {
                // Adds the current Bluetooth device from device state to the trip timeline. It
                // goes into the BT statistics only when stats exist and the address is non-empty.
                final BluetoothDeviceInfo deviceInfo = AppController.getInstance().getComponents().getDeviceState().getBtDevice();
                tripDataManager.getTimeline().addEvent(TripEventLog.EventType.device_change, deviceInfo, deviceInfo.getTimestamp());
                if (tripDataManager.getBtStats() != null) {
                    BasicBtDeviceInfo basicInfo = new BasicBtDeviceInfo(deviceInfo.getAddress(), deviceInfo.getName(), deviceInfo.isHeadphones());
                    if (basicInfo.getAddress() != null && basicInfo.getAddress().length() != 0) {
                            tripDataManager.getBtStats().recordDevice(basicInfo);
                    }
                }
            } else if (action.equals("sdk_bg_exec_dis")) {
                // Background execution was disabled, so the trip stops and is saved.
                stopTripManually(true);
            } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                final boolean isAirplaneMode = intent.getBooleanExtra("state", false);
                if (isAirplaneMode) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "force by airplane mode");
                    stopTripManually(true);
                }
            } else if (action.equals("ACTIVITY_TRANSITION_EXIT")) {
                // Only records the exit. The stop timeout is changed later in updateProlongation,
                // during a stop-loop tick.
                stopByTransition = true;
            }
        }
    };
    /**
     * Registered only when the burst interval is positive, which is also when ultraHighFreqHandler
     * is created. Each burst event starts the extra-high sensor service and posts its stop that
     * many seconds later. For example, an interval of 10 posts the stop after 10000 ms.
     */
    private BroadcastReceiver burstReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("int_notif_burst_event")) {
                ExtaHighSensorService.start(TripRecorderService.this, timeBase);
                ultraHighFreqHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExtaHighSensorService.stop(TripRecorderService.this, timeBase, 0, false, false);
                    }
                }, AppController.getInstance().getComponents().getConfig().getBurstIntervalSec() * 1000);
            }
        }
    };
    @Override
    public void onCreate() {
        // Goes foreground first. If the SDK is not ready or there is no instance id, the service
        // stops at once. The CrashReporter listener stops the service when the reporter finishes,
        // which is how an endTrip(false) eventually ends the service.
        super.onCreate();
        if (SdkUtils.isSdkReady() && AppInfo.hasInstanceId()) {
            startForegroundNotification();
            tripStopper = new CrashReporter();
            tripStopper.setListener(new CrashReporter.TripCallback() {
                @Override
                public void onStop() {
                    try {
                        stopService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ConnectivityMonitor.getInstance().register(getApplicationContext());
            registerReportingReceiver();
        } else {
            stopService();
        }
        // Runs on both branches. onDestroy restarts FGLiveService with the same TRIP trigger.
        FGLiveService.stopFromTrigger(FGLiveService.StartTrigger.TRIP);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras must be applied before canStartTrip, because its checks read
        // config.isCrashUpdateDisabled. START_NOT_STICKY means the system does not recreate the
        // service with a null intent after a kill.
        applyIntentExtras(intent);
        if (!canStartTrip()) return START_NOT_STICKY;

        // Clears the stop-requested flag that endTrip(false) may have left on the reporter from
        // the previous trip.
        if (tripStopper != null)
            tripStopper.setStopRequested(false);

        startTrip();
        return START_NOT_STICKY;
    }

    /**
     * A null intent leaves config untouched. A mode value other than 1 or 2 keeps the previous
     * dataMode, which is NONE after any endTrip. The two boolean extras are read only when the
     * mode key is present.
     */
    private void applyIntentExtras(Intent intent) {
        if (intent != null) {
            config.setCrashUpdateDisabled(intent.getBooleanExtra("u_m_std", false));
            // Assigns the field, not the local in startTrip. It stays null when the extra is
            // absent and is passed to TripManager.startTrip.
            tripId =intent.getStringExtra("pv_trp_id");
            config.setStopRequested(intent.getBooleanExtra("st_by_tran", false));
            if (intent.hasExtra("trp_sim_tp_key")) {
                int mode = intent.getIntExtra("trp_sim_tp_key", 0);
                switch (mode) {
                    case 1:
                        config.setDataMode(TripController.SimMode.FAKE_DATA_SIM);
                        break;
                    case 2:
                        config.setDataMode(TripController.SimMode.REAL_DATA_SIM);
                        break;
                }
                if (intent.hasExtra("trp_sim_dsbl_cr_upd_key")) {
                    config.setUseTms(intent.getBooleanExtra("trp_sim_dsbl_cr_upd_key", false));
                }
                if (intent.hasExtra("trp_sim_us_tms_key")) {
                    config.setReportEnabled(intent.getBooleanExtra("trp_sim_us_tms_key", true));
                }
            }
        }

    }
    private void startTrip() {
        // The time snapshot comes first, so timeBase and tripStartTime share one reference point.
        // recording is set before scheduleStopCheck, because that method returns without
        // scheduling while recording is false.
        synchronized (lock) {
            if (recording) return;
            TimeReference.getInstance().snapshot();
            timeBase = TimeReference.getInstance().getWallTime();
            // Local trip id of the form userId_timeBase; user 42 with timeBase 1000 gives
            // "42_1000". It shadows the field of the same name.
            String tripId = AppController.getInstance().getComponents().getDeviceState().getUserId() + "_" + String.valueOf(timeBase);
            TripController.getInstance().onTripStarted(config.isCrashUpdateDisabled(), true, null, tripId);
            TripController.getInstance().setTimestamp(timeBase);
            BtDeviceScanner.scanAndRecord(BtScanEvent.TripKind.trip, BtScanEvent.ConnectionEvent.start, tripId);

            AppController.getInstance().getComponents().getDeviceState().setTripStartTime(timeBase);
            tripStartTime = TimeReference.getInstance().getElapsedRealtime();
            startTripServices();
            EventLogger.getInstance().logEvent(EventLogger.EventType.trip_start, "");
            recording = true;
            scheduleStopCheck();
            AppController.getInstance().getComponents().getDeviceState().setTripId(null); // reset trip ID
            // playbackManager exists only in data mode, where startTripServices creates it.
            if (config.hasDataMode() && playbackManager != null) {
                playbackManager.start();
            }
            // Runs after the trip is marked as recording and the stop loop is scheduled.
            AppController.getInstance().getComponents().getLifecycle().startServices();
        }
    }

    /**
     * Despite the name, this wires PlaybackManager rather than GPS. It is called only in a data
     * mode. Replayed fixes go to onLocationUpdate, and replayed sensor samples go to SensorHub
     * and, when present, the analyzer.
     */
    private void startLocationUpdates() {
        playbackManager = PlaybackManager.getInstance(getApplicationContext());
        playbackManager.setListener(new PlaybackManager.PlaybackListener() {
            @Override
            public void onLocation(Location location) {
                onLocationUpdate(location);
            }

            @Override
            public void onSample(SensorSample sample) {
                // Replayed accelerometer samples pass a sample interval of 0. The live listener
                // passes SensorRecorder's interval instead.
                sensorHub.dispatchAccelerometer(sample.values, sample.timestamp);
                if (tripAnalyzer != null)
                    tripAnalyzer.addAccelSample(sample.values, sample.timestamp,0);
            }

            @Override
            public void onGyro(SensorSample sample) {
                sensorHub.dispatchGyroscope(sample.values, sample.timestamp);
                if (tripAnalyzer != null)
                    tripAnalyzer.addGyroSample(sample.values, sample.timestamp);
            }

            @Override
            public void onBaro(SensorSample sample) {
                sensorHub.dispatchBarometer(sample.values, sample.timestamp);
            }

            @Override
            public void onEvent(SensorSample sample) {
                tripDataManager.recordEvent(sample);
            }

            @Override
            public void onCrash(SensorSample sample) {
                // A crash-timer sample triggers an immediate check only when reporting is enabled.
                // crashDetector exists only when sensor fusion is on.
                if (config.isReportEnabled() && sample.type == SensorSample.SampleType.CRASH_FIRE_TIMER) {
                    if (crashDetector != null)
                        crashDetector.checkNow();
                }
            }

            @Override
            public void onEnd() {
                // The end of playback is treated as a force stop, so the next stop-loop tick ends
                // the trip.
                stop = true;
                if (playbackManager != null)
                    playbackManager.stop();
            }
        });
    }

    private void initTripAnalyzer() {
        // Sensor fusion needs vehicle detection enabled plus either auto start or the device-state
        // flag. Without it no crash detector is created, and isCrashDetectorActive stays false.
        useSensorFusion = AppController.getInstance().getComponents().getConfig().getVehicleDetection().isEnabled()
                && (AppController.getInstance().getComponents().getConfig().getVehicleDetection().isAutoStart()
                || AppController.getInstance().getComponents().getDeviceState().isSensorFusionEnabled());

        tripAnalyzer = new BreakingData(timeBase, tripStartTime, config.isRealData());
        if (useSensorFusion) {
            crashDetector = new SensorCrashDetector();
            crashDetector.start(tripStartTime, timeBase, config, tripAnalyzer.getSampleRates(), tripAnalyzer.getSummary(), this, new SensorCrashDetector.CrashListener() {
                @Override
                public void onDecelDetected(SampleRecord sample, CrashSensorPayload snapshot) {
                    // A deceleration starts crash recording only while the reporter is inactive;
                    // decelerations during an active recording are ignored. In a data mode, the
                    // crash report is also saved with the reporter's upload URL.
                    if (!tripStopper.isActive()) {
                        tripStopper.startRecording(tripDataManager, sample, snapshot, timeBase, config, crashDetector);
                        if (config.hasDataMode())
                            playbackManager.saveCrashReport(getApplicationContext(), tripStopper.getUploadUrl());
                    }
                }
            });
        }
    }

    private boolean canStartTrip() {
        // The checks run in order, and the first failure decides the outcome. For example, missing
        // permissions together with low battery reports NO_LOCATION_PERMISSION. Each failure calls
        // endTrip(true), which stops the service.
        if (!SdkUtils.isSdkReady() || !AppInfo.hasInstanceId()) {
            TripController.getInstance().onTripStarted(config.isCrashUpdateDisabled(), false, TripBlockReason.UNKNOWN, null);
            endTrip(true);
            return false;
        }
        // Skipped when crash updates are disabled. Unlike the other checks, this failure ends the
        // trip without reporting a block reason to TripController.
        if (!AppController.getInstance().getComponents().getLifecycle().isNotificationReady(this) && !config.isCrashUpdateDisabled()) {
            endTrip(true);
            return false;
        }
        if (!PermissionManager.hasAllPermissions(this)) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip can't start, no required permission");
            TripController.getInstance().onTripStarted(config.isCrashUpdateDisabled(), false, TripBlockReason.NO_LOCATION_PERMISSION, null);
            endTrip(true);
            return false;
        }
        // start only if background activity is enabled and airplane mode is off
        if (!AppController.getInstance().getComponents().getDeviceState().isBtPolicyEnabled() || NetworkUtils.isAirplaneModeOn(this)) {
            // Airplane mode is queried again to pick the message. If both conditions hold, the
            // airplane message wins.
            final String appendMsg = NetworkUtils.isAirplaneModeOn(this) ? " airplane mode on" : " onstart sdk bg disabled";
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, TAG + appendMsg);
            TripController.getInstance().onTripStarted(config.isCrashUpdateDisabled(), false, TripBlockReason.BACKGROUND_ACTIVITY_DISABLED, null);
            endTrip(true);
            return false;
        }
        if (!SdkUtils.isBatteryLevelOk(this)) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip can't start, low battery");
            TripController.getInstance().onTripStarted(config.isCrashUpdateDisabled(), false, TripBlockReason.LOW_BATTERY, null);
            endTrip(true);
            return false;
        }
        return true;
    }

    public static void startTripService(final Context ctx, Intent intent) {
        // From Android O, the wakeful foreground start is used. onCreate's startForeground then
        // puts the service in the foreground.
        if (SdkUtils.isAtLeastOreo())
            startForegroundWakeful(ctx, TripRecorderService.class, intent);
        else
            startWakeful(ctx, TripRecorderService.class, intent);
    }

    /**
     * logs the device status at most once every two minutes
     */
    private void sendPeriodicSnapshot() {
        // Uses lastTerminationCheck as the throttle timestamp. The status is logged when more than
        // 120000 ms have passed since the previous log.
        if ((SystemClock.elapsedRealtime() - lastTerminationCheck) > 1000 * 60 * 2) {
            EventLogger.getInstance().logDeviceStatus(this, lastLocation);
            lastTerminationCheck = SystemClock.elapsedRealtime();
        }
    }

    private void registerScreenReceiver() {
        // Skipped unless screen-state monitoring is licensed. The receiver object is created once
        // and reused on later trips.
        if (!LicenseConfig.getInstance().isMonitorScreenState()) return;
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    int screenState;
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        screenState = 0;
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        screenState = 1;
                    } else {
                        return;
                    }
                    // Screen state 0 means off and 1 means on. It is stamped as ms since the
                    // trip's elapsed-time snapshot, so a change 90 s into the trip is recorded at
                    // 90000.
                    tripAnalyzer.addScreenState(SystemClock.elapsedRealtime() - TimeReference.getInstance().getElapsedRealtime(), screenState);
                    // updateDisplayState returns true only on an actual change. Only then is the
                    // event logged and, in SDK mode, rebroadcast.
                    if (AppController.getInstance().getComponents().getDeviceState().updateDisplayState(screenState != 0)) {
                        EventLogger.getInstance().logEvent(EventLogger.EventType.display_state_changed, screenState != 0 ? "1" : "0");
                        if (LicenseConfig.getInstance().isSdkMode()) {
                            Intent displayIntent = new Intent("com.pririvia.sdk.DISPLAY_STATE");
                            displayIntent.putExtra("extra.STATE", screenState);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(displayIntent);
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        // Guarded by the same license flag as registration, so no unregister is attempted when the
        // receiver was never registered. The field is nulled so the next registration builds a
        // fresh receiver.
        if (screenReceiver != null && LicenseConfig.getInstance().isMonitorScreenState()) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenReceiver = null;
        }
    }

    private void registerReportingReceiver() {
        if (reportingReceiver == null) {
            // Registered in onCreate and again in startTripServices after endTrip has nulled it.
            // Each "start_reporting_data" creates a new "rep" thread. Its runnable reposts itself
            // every second while reportingActive holds and the app is not in SDK mode, or a data
            // mode is active.
            reportingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    if (intent.getAction() != null) {
                        if (intent.getAction().equals("stop_driving_manual")) {
                            // A manual stop saves the trip unless the extra says otherwise.
                            boolean saveOnStop = intent.getBooleanExtra("extra_stop_driving_manual_save", true);
                            stopTripManually(saveOnStop);
                        } else if (intent.getAction().equals("start_reporting_data")) {
                            // The stop loop clears this flag, and endTrip quits reportHandler's
                            // looper.
                            reportingActive = true;
                            reportHandler = createHandlerThread("rep");
                            reportHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (reportingActive) {
                                        if (!LicenseConfig.getInstance().isSdkMode() || config.hasDataMode()) {
                                            broadcastTripUpdate();
                                            reportHandler.postDelayed(this, 1000);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_driving_manual");
        intentFilter.addAction("start_reporting_data");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reportingReceiver, intentFilter);
    }

    private void unregisterReportingReceiver() {
        if (reportingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reportingReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reportingReceiver = null;
        }
    }


    private void stopGpsManager() {
        gpsManager.stopUpdates();
        gpsManager.stopFallback();
        gpsManager.logModeSummary();

    }

    /**
     * Looper.quit discards pending messages and ends the HandlerThread. A null handler is accepted
     * because several handlers exist only after certain calls.
     */
    private void quitHandler(Handler handler) {
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    private void startGpsManager() {
        // locationListener must already exist, which is why startTripServices calls
        // createSensorListeners before this.
        gpsManager = new LocationTracker(getApplicationContext(), LocationTracker.ProviderMode.GPS_ACTIVE_PASSIVE, locationListener);
        gpsManager.startUpdates();
        if (AppController.getInstance().getComponents().getConfig().isPassiveModeEnabled())
            EventLogger.getInstance().logEvent(EventLogger.EventType.gps, "Passive mode is enabled");
        else
            EventLogger.getInstance().logEvent(EventLogger.EventType.gps, "Passive mode is disabled");
    }

    protected Handler createHandlerThread(String name) {
        // Each call starts a new background-priority thread. The caller owns it and ends it with
        // quitHandler.
        HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return new Handler(thread.getLooper());
    }

    private void createSensorListeners() {
        // In REAL_DATA_SIM, live accelerometer and gyroscope samples are dropped because playback
        // supplies them. In FAKE_DATA_SIM, live sensors still feed the analyzer.
        accelListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (!config.hasDataMode() || config.isFakeData())
                    tripAnalyzer.addAccelSample(event.values, event.timestamp, sensorRegistrar.getSampleInterval());
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        gyroListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (!config.hasDataMode() || config.isFakeData())
                    tripAnalyzer.addGyroSample(event.values, event.timestamp);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Live fixes are ignored in either data mode, where PlaybackManager calls
                // onLocationUpdate instead.
                if (!config.hasDataMode())
                    onLocationUpdate(location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
    }

    private void onLocationUpdate(Location location) {
        // Live fixes are stamped from elapsed-realtime nanos. In a data mode, the replayed fix's
        // getTime value goes through the same conversion instead.
        long timestamp = MathUtils.nanosToTimestamp(location.getElapsedRealtimeNanos());
        if (config.hasDataMode())
            timestamp = MathUtils.nanosToTimestamp(location.getTime());
        long timestampGeo = MathUtils.currentTimestamp();

        if (location != null) {
            if (lastLocation != null) {
                // meters to miles
                distanceMiles = (float) (distanceMiles + SdkUtils.distanceMeters(new LatLng(location.getLatitude(), location.getLongitude()), lastLocation.toLatLng()) * 0.0006213709712028503);
            } else if (timestamp - timeBase < 0) {
                // Only on the first fix: one stamped before timeBase is logged with its negative
                // offset.
                EventLogger.getInstance().logEvent(EventLogger.EventType.negative_time_offset, String.valueOf(timestamp - timeBase));
            }
            lastLocation = LocationSample.fromLocation(location, timestamp);
            // The trip offset is measured from timeBase, and the geo offset from TimeReference
            // wall time.
            long timestampTripOffset = timestamp - timeBase;
            long timestampGeoOffset = timestampGeo - TimeReference.getInstance().getWallTime();
            // The speed is converted from m/s to mph and rounded to one decimal, so 10 m/s becomes
            // 22.4. The analyzer gets rounded and truncated values, while the collector below gets
            // the raw ones.
            float speed = (float) SdkUtils.roundToDecimals(MathUtils.mpsToMph(location.getSpeed()), 1);
            float bearing = (float) SdkUtils.roundToDecimals(location.getBearing(), 1);
            double lat = SdkUtils.truncateToMicro(location.getLatitude());
            double lon = SdkUtils.truncateToMicro(location.getLongitude());
            int altitude = (int)location.getAltitude();
            int accuracy = (int)location.getAccuracy();
            tripAnalyzer.addLocationSample(timestampTripOffset, timestampGeoOffset, speed, bearing, accuracy, lat, lon, altitude);

            // higher then 20 km/h
            int speedKmh = (int) MathUtils.mpsToKmh(location.getSpeed());
            // Trace with fast fixes at 0 s, 1 s and 5 s. The first gives streak 1. The second
            // gives streak 2 and sets highSpeedSince. The third arrives 4 s after the previous one
            // and resets the streak to 0 without counting itself.
            if (speedKmh > 20) {
                // if past more then 3 sec since last high speed location
                if (lastHighSpeedTime != 0 && SystemClock.elapsedRealtime() - lastHighSpeedTime >= 3000) {
                    highSpeedStreak = 0;
                } else if (++highSpeedStreak >= 2) { // need 2 consecutive same as vehicle speed
                    highSpeedSince = System.currentTimeMillis();
                }
                highSpeedLocation = LocationSample.fromLocation(location, timestamp);
                lastHighSpeedTime = SystemClock.elapsedRealtime();
                triggerBtScan();
                highSpeedCount++;
                // Every fast fix restores the 5-minute timeout. This discards any prolongation or
                // server extension.
                stopTimeoutMs = 5 * 60 * 1000;
            } else {
                highSpeedStreak = 0;
            }
            lastSpeedTime = System.currentTimeMillis();
            lastSpeed = speed;
            tripAnalyzer.setSpeed(speed);
            if (startLatLng == null)
                startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The raw location feeds the collector that nearFreqLocationProvider, checkTermination
            // and CrashReporter read.
            tripDataManager.getDataCollector().addLocation(location.getLatitude(), location.getLongitude(), location.getAltitude(), timestamp, timestampGeo, MathUtils.mpsToMph(location.getSpeed()), location.getBearing(), location.getAccuracy());
            notifyDetectorLocation();
        }
    }

    private void notifyDetectorLocation() {
        // With sensor fusion on, each fix refreshes CrashReporter's last sample from the collector
        // and arms the detector.
        if (useSensorFusion) {
            CrashReporter.updateLastSample(tripDataManager.getDataCollector());
            if (crashDetector != null)
                crashDetector.arm();
        }
    }

    private void stopTripManually(boolean saveOnStop) {
        if (!LicenseConfig.getInstance().isSdkMode())
            EventLogger.getInstance().logEvent(EventLogger.EventType.trip_stop_manual);

        // Only flags are set here. With saveOnStop false in SDK mode, the stop loop takes the
        // short path and skips TripManager.endTrip.
        stop = true;
        this.saveOnStop = saveOnStop;
    }

    private void broadcastTripUpdate() {
        Intent intent = new Intent("update_trip_data");
        intent.putExtra("b_k_distance", distanceMiles);
        // The speed is reported as -1 when the last fix is 5 s old or more. For example, a fix
        // from 6 s ago reports -1.
        if (System.currentTimeMillis() - lastSpeedTime < 5000)
            intent.putExtra("b_k_speed", lastSpeed);
        else
            intent.putExtra("b_k_speed", -1.f);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private SensorHub sensorHub;
    private SensorRecorder sensorRegistrar;

    private void startTripServices() {
        // The PlaybackManager must exist before its mode is set. REAL_DATA_SIM also switches
        // SensorHub to simulated mode and stops its sensors.
        if (config.hasDataMode()) {
            startLocationUpdates();
            playbackManager.setPlaybackMode(config.getDataMode());
        }
        sensorHub = SensorHub.getInstance();
        if (config.isRealData()) {
            sensorHub.setMode(SensorHub.SensorMode.SIMULATED);
            sensorHub.stopAll();
        } else {
            sensorHub.setMode(SensorHub.SensorMode.DEFAULT);
        }
        if (AppController.getInstance().getComponents().getLifecycle().isInBackground()) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.foreground_state_change, "start trip: app is in background");
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.foreground_state_change, "start trip: app is in foreground");
        }
        EventRecorder.getInstance().clearRecords();
        // The configured stop delay in seconds becomes ms, so 60 gives 60000.
        automaticStopDelayMs = AppController.getInstance().getComponents().getConfig().getStopDelay().getSeconds() * 1000;
        crashDetected = false;
        stop = false;
        stepGoal = false;
        btScanEnabled = false;
        // The per-trip flags above are reset before receivers and listeners that set them are
        // registered.
        AppController.getInstance().getComponents().getDeviceState().setTripActive(true);

        registerScreenReceiver();
        if (reportingReceiver == null)
            registerReportingReceiver();
        SdkUtils.updateBatteryState(this);
        registerBtScan();
        tripDataManager = new TripManager(getApplicationContext());
        // Two ids are passed: TripController's trip id and the intent's tripId field.
        tripDataManager.startTrip(timeBase, TripController.getInstance().getTripId(), tripId, config);
        distanceMiles = 0;
        IntentFilter filter = new IntentFilter("com.pririvia.co.b_t_s_c_n");
        filter.addAction("sdk_bg_exec_dis");
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction("ACTIVITY_TRANSITION_EXIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);
        registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        // A no-argument Handler binds to the calling thread's looper. cleanupSensors clears its
        // pending callbacks.
        mainHandler = new Handler();
        initTripAnalyzer();
        // Listeners must exist before startGpsManager and SensorRecorder receive them.
        createSensorListeners();
        startGpsManager();
        sensorRegistrar = new SensorRecorder(accelListener, gyroListener);
        sensorRegistrar.start();
        startHighFreqWatch();
        WorkScheduler.schedulePeriodicExecution(true, false);
        HfSensorsService.start(this, timeBase);
        // Records the screen state at trip start, so later receiver events have a starting value.
        tripAnalyzer.addScreenState(SystemClock.elapsedRealtime() - TimeReference.getInstance().getElapsedRealtime(),
                SdkUtils.isScreenInteractive(getApplicationContext()) ? 1 : 0);
        if (android.os.Build.VERSION.SDK_INT >= 19)
            StepCounterDetectorService.resetSessions();
        registerStepGoalReceiver();

        if (config.hasDataMode()) {
            Intent trpRecStart = new Intent("t_str_br");
            LocalBroadcastManager.getInstance(this).sendBroadcast(trpRecStart);
        }
        if (LicenseConfig.getInstance().isSdkMode()) {
            Intent tripStartedIntent = new Intent("com.pririvia.sdk.TRIP_STARTED");
            LocalBroadcastManager.getInstance(this).sendBroadcast(tripStartedIntent);
        }

        Intent trpRecStart = new Intent("t_st_br");
        LocalBroadcastManager.getInstance(this).sendBroadcast(trpRecStart);
    }

    private void startHighFreqWatch() {
        // The burst thread and receiver exist only when the burst interval is positive.
        if (AppController.getInstance().getComponents().getConfig().getBurstIntervalSec() > 0) {
            ultraHighFreqHandler = createHandlerThread("ultraHighFreq");
            registerBurstReceiver();
        }
    }

    private void registerBurstReceiver() {
        IntentFilter intentFilter = new IntentFilter("int_notif_burst_event");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).registerReceiver(burstReceiver, intentFilter);
    }

    public void unregisterBurstReceiver() {
        // Pending burst stop runnables are dropped. The empty catch lets teardown continue when
        // the receiver was never registered.
        if (ultraHighFreqHandler != null) {
            ultraHighFreqHandler.removeCallbacksAndMessages(null);
        }
        try {
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).unregisterReceiver(burstReceiver);
        } catch (Exception e) {
        }
    }

    private void registerStepGoalReceiver() {
        // Built and registered only while the field is null. On API below 19, the filter has no
        // actions.
        if (stepGoalReceiver == null) {
            stepGoalReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    if (intent != null && intent.getAction() != null && android.os.Build.VERSION.SDK_INT >= 19) {
                        if (intent.getAction().equals("step.count.goal.action.STEP_GOAL_REACHED")) {
                            // Reaching the step goal ends the trip "by wal" in evaluateStop when
                            // walking detection is licensed. The GPS timestamp from the extra, 0
                            // if absent, is later passed to setTripOffset.
                            stepGoal = true;
                            tripDataManager.setUseAltitude(stepGoal);
                            EventLogger.getInstance().logEvent(EventLogger.EventType.step_detector, "trp wlk dtc");
                            stepGoalGpsTime = intent.getLongExtra("step.count.ptn.gps.ts", 0);
                            requestStepCounting(5);
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                intentFilter.addAction("step.count.goal.action.STEP_GOAL_REACHED");
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(stepGoalReceiver, intentFilter);
        }
    }

    private void registerBtScan() {
        // Each trip gets a new "btScan" thread. Scan results arrive as a parcelable list under the
        // result-array extra and go to TripManager.
        btScanHandler = createHandlerThread("btScan");
        btScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("extra_bt_sc_res_arr")) {
                    ArrayList discoveredDevices = intent.getParcelableArrayListExtra("extra_bt_sc_res_arr");
                    tripDataManager.recordDevices(discoveredDevices);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(btScanReceiver, new IntentFilter("action_bt_sc_res"));
    }

    private void triggerBtScan() {
        if (btScanEnabled) {
            // The interval resource is in minutes with a default of 10, giving 600000 ms. A scan
            // is posted when that long has passed since the last one. While lastBtScanTime is
            // still 0, the first fast fix qualifies.
            long interval = ResourceConfig.getIntegerResource("bt_scan_delta_time_min", 10, getApplicationContext()) * 60 * 1000;
            if (lastBtScanTime + interval <= System.currentTimeMillis()) {
                lastBtScanTime = System.currentTimeMillis();
                btScanHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BtDiscoveryService.start(getApplicationContext());
                    }
                });
            }
        }
    }

    private void stopBtScan() {
        try {
            if (btScanHandler != null) {
                btScanHandler.removeCallbacksAndMessages(null);
                // Quits the scan thread after dropping its queue. The try lets teardown continue
                // if unregistering fails.
                quitHandler(btScanHandler);
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(btScanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetHighSpeedCount() {
        // Starts the walking detector only before the step goal is reached. The high-speed count
        // is cleared only when the detector reports it started.
        if (!stepGoal && LicenseConfig.getInstance().isDetectWalking() && android.os.Build.VERSION.SDK_INT >= 19) {
            boolean started = StepCounterDetectorService.startDetector(getApplicationContext());
            if (started)
                highSpeedCount = 0;
        }
    }

    private void requestStepCounting(int retryCount) {
        // Stops the step detector when walking detection is licensed. The retry count passed in is
        // not read.
        if (LicenseConfig.getInstance().isDetectWalking() && android.os.Build.VERSION.SDK_INT >= 19) {
            StepCounterDetectorService.stopDetector(getApplicationContext());
        }
    }

    private StateHolder evaluateStop() {
        // Conditions are applied in order, and each later match overwrites the label and retry
        // count. Force stop (7) followed by walking (5) ends as "by wal" with 5. The retry count
        // then acts as the end-reason code; 1 sends the stop loop down the short path.
        StateHolder st = new StateHolder();
        if (stop) {
            st.setEnabled(stop);
            st.setRetryCount(7);
            st.setLabel("force stop");
        }
        // The battery condition applies only to automatic trips.
        if (TripController.getInstance().getTripType() == TripController.TripType2.AUTOMATIC && !SdkUtils.isBatteryLevelOk(getApplicationContext())) {
            SdkUtils.updateBatteryState(this);
            st.setEnabled(true);
            st.setRetryCount(4);
            st.setLabel("low battery");
        }
        if (lastHighSpeedTime != 0) {
            NearbyZoneDetector.ZoneMatch possibleZone = NearbyZoneDetector.getInstance().matchZone(distanceMiles,
                    SystemClock.elapsedRealtime() - lastHighSpeedTime, nearFreqLocationProvider,
                    AppController.getInstance().getComponents().getConfig().getNearFreqRadius());

            if (possibleZone != null) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.freq_loc_vicinity, possibleZone.toString());
                st.setEnabled(true);
                st.setRetryCount(8);
                st.setLabel("near FL");
            }
        }
        // This block runs once vehicle speed has been seen, or more than five minutes after the
        // loop was scheduled. With no fast fix, it enables "by no drv speed" (1), and the later
        // "by gps" check is skipped because the state is already enabled.
        if (lastHighSpeedTime != 0 || System.currentTimeMillis() - lastEndRequestTime > 5 * 1000 * 60L) {
            if (lastHighSpeedTime == 0) {
                st.setEnabled(true);
                st.setRetryCount(1);
                st.setLabel("by no drv speed");
            }
            long time = SystemClock.elapsedRealtime();
            long diff = (time - lastHighSpeedTime);
            // Both calls may change stopTimeoutMs: prolongation does so synchronously, and the
            // server check later through its callback. They run before the timeout comparison
            // below.
            updateProlongation();
            checkTermination();
            if (!st.isEnabled() && diff > stopTimeoutMs) {
                st.setEnabled(true);
                st.setLabel("by gps");
                // The retry count is 3 when the timeout had been extended beyond five minutes,
                // otherwise 2. For example, a 10-minute timeout with 10 min 1 s since the last
                // fast fix gives "by gps" with 3.
                if (stopTimeoutMs > 5 * 1000 * 60L) {
                    st.setRetryCount(3);
                } else {
                    st.setRetryCount(2);
                }
            }
        }
        if (LicenseConfig.getInstance().isDetectWalking() && stepGoal) {
            st.setEnabled(true);
            st.setLabel("by wal");
            st.setRetryCount(5);
        }
        // && binds tighter than ||, so this reads as (detector in cooldown and stop enabled) or
        // crashDetected. Once set, crashDetected keeps the state enabled on every later tick.
        if (isCrashDetectorActive() && st.isEnabled() || crashDetected) {
            crashDetected = true;
            st.setEnabled(true);
            JSONObject infoObj = new JSONObject();
            try {
                infoObj.put("trip_id", TripController.getInstance().getTripId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector15, 15, infoObj.toString());

        }
        if (st.isEnabled())
            EventLogger.getInstance().logEvent(EventLogger.EventType.trip_stop, st.getLabel());

        // Even after the stop is logged, the trip keeps recording while the detector is in
        // cooldown with sensor fusion on. The stop may fire on a later tick.
        st.setEnabled(st.isEnabled() && !(isCrashDetectorActive() && useSensorFusion));
        return st;
    }

    /**
     * checks every second whether the trip should end and finishes it when it does
     */
    private void scheduleStopCheck() {
        // Creates a new "end" thread. The first check runs after 2 s, and the runnable then
        // reposts itself every 1000 ms until a stop is accepted. Each tick holds lock, so it
        // cannot interleave with startTrip or endTrip.
        synchronized (lock) {
            if (!recording) return;
        }
        lastEndRequestTime = System.currentTimeMillis();
        endHandler = createHandlerThread("end");
        endHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!recording) return;
                    sendPeriodicSnapshot();
                    StateHolder endState = evaluateStop();
                    // The teardown order matters. Playback and BT scanning stop first, a geofence
                    // goes at the last fix, then reporting stops and sensors are released. The
                    // analyzer finishes collecting before TripManager processes it.
                    if (endState.isEnabled()) {
                        if (playbackManager != null)
                            playbackManager.stop();
                        stopBtScan();
                        if (lastLocation != null) {
                            LatLng la = new LatLng(lastLocation.latitude, lastLocation.longitude);
                            sendGeoUpdate(la);
                            EventLogger.getInstance().logEvent(EventLogger.EventType.trip_end_geo_upd, la.latitude + "," + la.longitude);
                        }
                        reportingActive = false;
                        cleanupSensors();
                        gpsManager.stopUpdates();
                        gpsManager.logModeSummary();
                        tripAnalyzer.finishCollection();
                        tripDataManager.onFinished();
                        tripDataManager.processTrip(tripAnalyzer);
                        boolean sdkModeTrip = LicenseConfig.getInstance().isSdkMode() && !saveOnStop;
                        // The short path is taken for an SDK-mode trip not to be saved, a trip
                        // missing a first-fix or last timestamp, or the no-drive-speed reason. It
                        // flushes events and ends at once. The full path hands the retry count to
                        // CrashReporter and TripManager and ends in TripManager's callback.
                        if (sdkModeTrip || tripAnalyzer.getSummary().getFirstFixTs() == 0
                                || tripAnalyzer.getSummary().getLastTs() == 0 || endState.getRetryCount() == 1) {
                            HfSensorsService.stop(TripRecorderService.this, true);
                            if (AppController.getInstance().getComponents().getConfig().getBurstIntervalSec() > 0) {
                                ExtaHighSensorService.stop(TripRecorderService.this, timeBase, 0, true, true);
                            }
                            tripDataManager.flushEvents();
                            // The full flag is false while crash recording is still active. The
                            // service then stays up, and the reporter's onCreate listener stops it
                            // later.
                            endTrip(!tripStopper.isActive());
                            AppController.getInstance().getComponents().getLifecycle().onUpgrade();

                        } else {
                            HfSensorsService.stop(TripRecorderService.this, false);
                            if (AppController.getInstance().getComponents().getConfig().getBurstIntervalSec() > 0) {
                                ExtaHighSensorService.stop(TripRecorderService.this, timeBase, 0, true, false);
                            }
                            tripStopper.endTrip(endState.getRetryCount());
                            tripDataManager.setSensorConfig(gpsManager.getModeTimer());
                            // stepGoalGpsTime is 0 unless a step-goal broadcast carried a
                            // timestamp.
                            tripDataManager.setTripOffset(stepGoalGpsTime);
                            tripDataManager.endTrip(tripAnalyzer, directionsRoute, endState.getRetryCount(), new TripManager.EndTripCallback() {
                                @Override
                                public void onFinished() {
                                    SpeedLimitSync.syncLimits(AppController.getInstance().getComponents().getDeviceState().getSpeedLimitsPayload());
                                    AppController.getInstance().getComponents().getLifecycle().onCreateApp();
                                    TripRecorderService.this.endTrip(!tripStopper.isActive());
                                }
                            });
                        }
                    } else {
                        // For automatic trips, a non-stopping tick can start walking detection.
                        // For example, with a 60000 ms delay, highSpeedSince 70 s ago and
                        // lastSpeed 12, resetHighSpeedCount runs.
                        if (TripController.getInstance().getTripType() == TripController.TripType2.AUTOMATIC) {
                            if (lastSpeed < 20 && highSpeedSince != 0
                                    && System.currentTimeMillis() - highSpeedSince >= automaticStopDelayMs) {
                                resetHighSpeedCount();
                            }
                            // vehicle speed detected
                            if (lastHighSpeedTime != 0 && highSpeedCount >= minHighSpeedCount) {
                                // Once at least minHighSpeedCount fast fixes have been counted,
                                // the step detector is stopped on every tick.
                                requestStepCounting(endState.getRetryCount());
                            }
                            tripDataManager.onPhoneUseState(5);
                        }
                        // Reposting on endHandler keeps the loop alive. After endTrip quits that
                        // looper, nothing more runs.
                        endHandler.postDelayed(this, 1000);
                    }

                }
            }
        }, 2000);
    }

    /**
     * Set by stopTripManually. It is read only for the SDK-mode short path.
     */
    private boolean saveOnStop = true;
    /**
     * Cleared by onRoute whenever a route result arrives.
     */
    private AtomicBoolean pendingUpdate = new AtomicBoolean(false);

    /**
     * The number of fast fixes counted before the stop loop stops the step detector on automatic
     * trips.
     */
    private long minHighSpeedCount = 4;
    /**
     * Latch so only one server termination check is in flight. It is cleared only by
     * onTerminationResponse branches that raise stopTimeoutMs.
     */
    private AtomicBoolean terminationCheckRunning = new AtomicBoolean(false);
    private AtomicBoolean prolongationActive = new AtomicBoolean(false);

    /**
     * extends the stop timeout once after an activity transition exit
     */
    private void updateProlongation() {
        // prolongationActive is not cleared anywhere in this class, so this applies at most once
        // per service instance.
        if (!prolongationActive.get() && stopByTransition && config.isStopRequested()) {
            // Replaces the timeout rather than adding to it; 900 configured seconds gives 900000
            // ms. A later fast fix restores five minutes.
            stopTimeoutMs = TimeUnit.SECONDS.toMillis(AppController.getInstance().getComponents().getConfig().getProlongation().getSeconds());
            prolongationActive.set(true);
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug,"prolongation by transition api: " + stopTimeoutMs);
        }
    }

    private void checkTermination() {
        long diff = SystemClock.elapsedRealtime() - lastHighSpeedTime;
        // Runs when the last fast fix is under 30 minutes old and less than a minute remains
        // before the timeout. For example, a 5-minute timeout with 4 min 10 s elapsed leaves 50 s,
        // so samples are submitted.
        if (diff < 1000 * 60 * 30 && stopTimeoutMs - diff < 1000 * 60 && !terminationCheckRunning.get()) {
            terminationCheckRunning.set(true);
            ArrayList<LocationSnapshot> locations;
            try {
                // If reading spaced locations throws, an empty list is submitted so the request
                // still goes out.
                locations = tripDataManager.getDataCollector().getSpacedLocations();
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug,"can't to get location for termination");
                locations = new ArrayList<>();
            }
            for(LocationSnapshot l : locations) {
            }
            EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check, "req del:" + (stopTimeoutMs - diff) +", loc.size=" + locations.size());
            RequestFactory.submitSamples(timeBase, System.currentTimeMillis(), locations, new RequestRunner.ResponseCallback() {
                @Override
                public void onResponse(ApiResponse result) {
                    // A successful response of another type is ignored. A failed request is
                    // handled as code 0 with no timeout.
                    if (result.isSuccess()) {
                        if (result instanceof TripTerminateResponse) {
                            TripTerminateResponse response = (TripTerminateResponse) result;
                            onTerminationResponse(response.describeState(), response.getTimeout());
                        }
                    } else {
                        EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check, "no srv");
                        onTerminationResponse(0, 0);
                    }
                }
            });
        }
    }

    // 0 - default (drop into stop criteria)
    // 1 - termination
    // 2 - prolongation
    //
    private void onTerminationResponse(int response, long timeout) {
        // Code 2 adds the server timeout in seconds, capped at 30 minutes: 5 min plus 600 s gives
        // 15 min. Code 0 extends by 5 min up to 15 when isVehicleTrip holds, otherwise raises the
        // timeout to 10 min if a non-headphone BT device is connected.
        EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check,"term:"+response + ", t:" + timeout);
        if (response == 1) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check,"term yes");
            // terminate
        } else if (response == 2) {
            stopTimeoutMs = Math.min(30 * 60 * 1000, stopTimeoutMs + timeout * 1000);
            EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check, "prol to:"+stopTimeoutMs);
            terminationCheckRunning.set(false);
        } else if (response == 0) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check,"app dec");
            if (stopTimeoutMs < 1000 * 60 * 15 && isVehicleTrip()) {
                // For example, 5 min becomes 10 and 12 min becomes 15, the cap.
                stopTimeoutMs = Math.min(1000 * 60 * 15, stopTimeoutMs + 1000 * 60 * 5);
                EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check,"app veh to:"+stopTimeoutMs);
                terminationCheckRunning.set(false);
            } else if (stopTimeoutMs < 1000 * 60 * 10) {
                final BluetoothDeviceInfo deviceInfo = AppController.getInstance().getComponents().getDeviceState().getBtDevice();
                // This check is redundant
                if (deviceInfo.isConnected() && !deviceInfo.isHeadphones()) {
                    if (stopTimeoutMs < 1000 * 60 * 10) {
                        stopTimeoutMs = 1000 * 60 * 10;
                        EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check,"app bt to:"+stopTimeoutMs);
                        terminationCheckRunning.set(false);
                    }
                }
            }
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.termination_check,"default");
        }
    }

    private boolean isVehicleTrip() {
       return false;
    }

    private void startForegroundNotification() {
        // Notification id 1. WakeLockManager.releaseFor runs only after startForeground has been
        // called.
        Notification notification = AppController.getInstance().getComponents().getLifecycle().buildForegroundNotification(this, true);
        startForeground(1, notification);
        WakeLockManager.getInstance().releaseFor(this);
    }

    private void endTrip(boolean full) {
        // Reached from canStartTrip before anything was started, and from the stop loop while it
        // holds lock, so the steps tolerate missing parts. The empty catches let teardown continue
        // when a receiver is not registered.
        synchronized (lock) {
            AppController.getInstance().getComponents().getDeviceState().resetTripState();

            // Quitting endHandler from inside its own runnable lets the current tick finish and
            // drops any repost.
            quitHandler(endHandler);
            quitHandler(reportHandler);

            if (commandReceiver != null) {
                try {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
                } catch (Exception e) {
                }
            }

            if (airplaneReceiver != null) {
                try {
                    unregisterReceiver(airplaneReceiver);
                } catch (Exception e) {
                }
            }

            requestStepCounting(1);
            unregisterScreenReceiver();
            cleanupSensors();
            unregisterBurstReceiver();
            unregisterReportingReceiver();

            Intent trpRecStart = new Intent("t_sto_br");
            LocalBroadcastManager.getInstance(this).sendBroadcast(trpRecStart);
            // A full end stops the service. Otherwise the reporter is told to stop, and its
            // listener calls stopService when it finishes.
            if (full)
                stopService();
            else {
                if (tripStopper != null)
                    tripStopper.setStopRequested(true);
            }
            // Flags are reset after cleanupSensors, which still needs recording to be true. That
            // lets a later start intent begin a new trip.
            recording = false;
            stop = false;
            stepGoal = false;
            config.setDataMode(TripController.SimMode.NONE);
            BtDeviceScanner.scanAndRecord(BtScanEvent.TripKind.trip, BtScanEvent.ConnectionEvent.end, TripController.getInstance().getTripId());
            TripController.getInstance().onTripStopped(TripController.getInstance().getTripId());
            if (AppController.getInstance().getComponents().getLifecycle().isInBackground()) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.foreground_state_change, "end trip: app is in background");
            } else {
                EventLogger.getInstance().logEvent(EventLogger.EventType.foreground_state_change, "end trip: app is in foreground");
            }
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * leaves the foreground state and stops the service
     */
    private void stopService() {
        // Removes the foreground notification before stop() ends the service.
        AppLifecycle.onStopping();
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        stop();
    }

    @Override
    public void onDestroy() {
        // Releases the analyzer and crash reporter. Restarting FGLiveService with the TRIP trigger
        // pairs with the stop in onCreate.
        super.onDestroy();
        if (tripAnalyzer != null)
            tripAnalyzer.release();
        SensorHub.getInstance().stopAll();
        ConnectivityMonitor.getInstance().unregister(getApplicationContext());
        if (tripStopper != null)
            tripStopper.release();
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trp rec destroy");
        FGLiveService.startFromTrigger(FGLiveService.StartTrigger.TRIP);
    }

    private void cleanupSensors() {
        // Analyzer, GPS, SensorRecorder and mainHandler exist only after startTripServices, so
        // they are touched only while recording. The step-goal receiver is unregistered either
        // way.
        if (recording) {
            if (tripAnalyzer.getSummary() != null)
                tripAnalyzer.getSummary().setGpsState(1);
            if (tripAnalyzer.getGyroRecorder() != null)
                tripAnalyzer.getGyroRecorder().setPaused(1);
            if (tripAnalyzer.getAccelRecorder() != null)
                tripAnalyzer.getAccelRecorder().setPaused(1);

            stopGpsManager();
            sensorRegistrar.stop();
            if (crashDetector != null)
                crashDetector.stop();
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (stepGoalReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(stepGoalReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * registers an event geofence at the given trip end point
     *
     * @param latLng
     */
    private void sendGeoUpdate(LatLng latLng) {
        // Builds a one-point list from the given coordinate and registers it through
        // GeofenceManager.
        ArrayList<GeoPoint> link = new ArrayList<GeoPoint>();
        link.add(new GeoPoint(latLng.latitude, latLng.longitude, 0));
        GeofenceManager.addEventGeofence(1, link, AppController.getInstance().getContext());
    }

    private String tripId;
    private long stepGoalGpsTime;
    private boolean reportingActive;

    public boolean isCrashDetectorActive() {
        // True only while a crash detector exists and is in its cooldown. evaluateStop holds the
        // stop back during that time.
        return crashDetector != null && crashDetector.isInCooldown();
    }

    @Override
    public synchronized void onRoute(DirectionsTask.Route route) {
        if (route != null && route.getPoints() != null) {
            directionsRoute = route;
        }
        pendingUpdate.set(false);
    }

    @Override
    public void onLowMemory() {
        // Only logs the condition; nothing is released here.
        super.onLowMemory();
        EventLogger.getInstance().logEvent(EventLogger.EventType.app_error, "trip recorder low memory");
    }
}
