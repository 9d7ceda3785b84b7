/*
 * Reports a detected crash to a server and then keeps the session in sync with it. startRecording
 * builds a CrashReport from the detector's record, the trip timeline, call and charging events,
 * sensor samples and a trimmed GPS trail, then serializes it once and posts it through
 * uploadCrashReport. On an OK response, the same JSON is sent to the address the server returns
 * (uploadRawFile). The server's system_confirmed value then decides whether to broadcast a
 * detected crash, end the session, or start periodic sendUpdate calls whose bodies come from
 * buildUpdate. Every timer and retry is posted on two main-looper handlers, and endTrip clears
 * both, stops the call monitor and releases the "crash" wake lock that startRecording takes.
 * Driver answers arrive as local broadcasts and go into the next update, while the static
 * confirmCrash sends an answer without an instance, using static state left by the last
 * buildUpdate.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.re.trp.TripRecorderService;
import com.pririvia.sdk.CrashStateListener;
import com.pririvia.sdk.ConfirmationListener;
import com.pririvia.sdk.model.crash.ConfirmStatus;
import com.pririvia.sdk.model.crash.Confidence;
import com.pririvia.sdk.model.crash.CrashDescriptor;
import com.pririvia.sdk.model.crash.State;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one crash session at a time: report, tripId, the timers and the confirmation fields are
 * overwritten by each startRecording or startPlayback call, so a second session started before
 * endTrip shares these fields with the first.
 */
public class CrashReporter {

    public static final String TAG = "ey";
    /**
     * Guards only active and stopRequested; getLastLocation and setLastLocation use the instance
     * monitor instead, and updateLastSample uses the class monitor.
     */
    private final Object lock = new Object();
    private StringCipher crypter;
    /**
     * Built by startRecording or loaded by startPlayback, then read by every response callback for
     * the crash id; it stays null until one of those runs, which is why endTrip checks it before
     * logging.
     */
    private CrashReport report;
    /**
     * Descriptor from the most recent broadcastCrashDetected call.
     */
    private CrashDescriptor crashDescriptor;

    private DrivingMonitor callMonitor;
    private Handler uiHandler;
    private Handler retryHandler;
    /**
     * Elapsed-realtime of the first sendUpdate in a session; startRecording resets it to 0 so that
     * maxDelayMs is measured from the first update, not from detection.
     */
    private long retryStart = 0;
    private TripCallback listener;
    private boolean active = false;
    /**
     * When true, endTrip calls listener.onStop after cancelling timers.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean();
    /**
     * Elapsed-realtime of the start or of the last OK report or update response; failure retries
     * go on only while now minus this value is below syncTimeoutMs (report) or sendTimeoutMs
     * (updates).
     */
    private long lastSendTime;
    /**
     * Elapsed-realtime of the start or the last OK raw-file upload; raw-file retries go on only
     * while now minus this value is below retryTimeoutMs.
     */
    private long lastSuccessTime;
    /**
     * Set from outside and sent as a decimal string in each update's tripState field.
     */
    private int sequenceNumber = 0;
    /**
     * Silent crash detection flag, read once in the constructor; startRecording sends nothing
     * unless this flag or the drive config's crash report flag is true.
     */
    private boolean serverEnabled = false;
    /**
     * Set only by startPlayback; it makes serializeReport and buildUpdate return data decrypted
     * from asset files instead of live data.
     */
    private boolean simulated = false;
    /**
     * Reference-time record named "gps" that startRecording appends to the sensor sample list; its
     * times are filled from the first GPS trail entry when the trail has any.
     */
    private EventRecord gpsSource = new EventRecord("gps");
    /**
     * Becomes true when an update response reports system_confirmed 1. After that, later
     * confirmation values are ignored and only the sync interval and maxDelayMs decide whether
     * updates continue. endTrip resets it.
     */
    private boolean syncConfirmed = false;

    /**
     * Last answer taken from a confirmation broadcast; buildUpdate uses userConfirmed only when
     * this id equals the report's crash id, and otherwise keeps driver_confirmation at -1.
     */
    private String crashId;
    private boolean userConfirmed;

    /**
     * Retry and sync time windows in milliseconds, taken from the detection config
     */
    private long maxDelayMs;
    /**
     * syncTimeoutMs bounds retries of the first report, sendTimeoutMs and maxDelayMs bound update
     * retries and the update cycle, and retryTimeoutMs bounds raw-file retries.
     */
    private long retryTimeoutMs;
    private long sendTimeoutMs;
    private long syncTimeoutMs;

    /**
     * Receives the local broadcasts sent by sendUserConfirmation and stores the answer and crash
     * id for the next buildUpdate, then logs event 9. The constructor registers it and release
     * unregisters it.
     */
    private BroadcastReceiver confirmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter admits only this action, so the equals check is a second guard on
            // the same condition.
            if (intent != null &&
                    intent.getAction().equals("intent_notif_user_confirm")) {
                userConfirmed = intent.getBooleanExtra("user_confirm_state_key", false);
                crashId = intent.getStringExtra("crash_id_key");

                // A JSONException from put is only printed, so event 9 is still logged with
                // whatever fields were set before it.
                JSONObject notifUserConf = new JSONObject();
                try {
                    notifUserConf.put("crash_id", crashId);
                    notifUserConf.put("confirmed", userConfirmed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector9, 9, notifUserConf.toString());
            }
        }
    };
    /**
     * Sensor payload from startRecording, consumed by the next serializeReport call, which
     * attaches it to the report and then sets this field back to null.
     */
    private CrashSensorPayload pendingRawData;
    private LocationUpdater locationTracker;
    /**
     * Latest position from locationTracker; buildUpdate reads it for every update and uses a
     * placeholder location while it is null.
     */
    private Location lastLocation;
    /**
     * Mode passed to startRecording; when its isUseTms() is true, sendUpdate ends the session with
     * reason 3 instead of sending.
     */
    private TripRecorderService.TripConfig tripRecorder;
    private String tripId;
    /**
     * Latest GPS sample, written under the class monitor by updateLastSample.
     */
    public static LocationFix lastSample;
    /**
     * Static copies of the call events and sequence number from the last buildUpdate of any
     * instance, kept so that the static confirmCrash can send them.
     */
    private static CallEventList lastCallStates = new CallEventList();
    private static int lastSequence = 0;
    /**
     * Holds the serialized report JSON, not an address. It is the body of the first post and of
     * each raw-file upload, and it is cached so that retries reuse the same string.
     */
    private String uploadUrl;

    /**
     * Reads the detection windows from settings, registers the confirmation receiver, and creates
     * the location tracker and call monitor; location updates do not begin until startTracking
     * runs.
     */
    public CrashReporter() {
        serverEnabled = AppController.getInstance().getComponents().getSettings().getDetectionConfig().isSilentCrashDetection();
        // Update timers go on uiHandler and failure retries on retryHandler; both run on the main
        // thread, and endTrip clears both.
        uiHandler = new Handler(Looper.getMainLooper());
        retryHandler = new Handler(Looper.getMainLooper());
        registerConfirmReceiver();

        // Each location callback replaces lastLocation through the synchronized setter.
        locationTracker = new LocationUpdater(AppController.getInstance().getContext(), new LocationUpdater.OnLocationListener() {
            @Override
            public void onLocation(Location location) {
                setLastLocation(location);
            }
        }, false);

        AppSettings appSettings = AppController.getInstance().getComponents().getSettings();
        // Seconds from config become milliseconds, e.g. a 60 s retry window gives 60000;
        // syncTimeoutMs and retryTimeoutMs come from the same setting.
        syncTimeoutMs = TimeUnit.SECONDS.toMillis(appSettings.getDetectionConfig().getDetectionRetryWindowSec());
        sendTimeoutMs = TimeUnit.SECONDS.toMillis(appSettings.getDetectionConfig().getUpdatesRetryWindowSec());
        retryTimeoutMs = TimeUnit.SECONDS.toMillis(appSettings.getDetectionConfig().getDetectionRetryWindowSec());
        maxDelayMs = TimeUnit.SECONDS.toMillis(appSettings.getDetectionConfig().getSyncMaxDurationSec());

        callMonitor = new DrivingMonitor(AppController.getInstance().getContext());
    }

    /**
     * Creates the cipher lazily, on the first asset load; only the playback and simulation paths
     * decrypt anything.
     */
    private StringCipher getCrypter() {
        if (crypter == null) {
            crypter = new PasswordCipher(SdkUtils.getSdkIdentifier(), "REPLACE_WITH_KEY");
        }
        return crypter;
    }

    /**
     * Starts a crash session. It logs event 2 and returns early when both crash flags are off.
     * Otherwise it takes the wake lock, starts location updates, builds the full report,
     * serializes it once and posts it. Last, it clears and starts callMonitor, so updates carry
     * only the call events that happen after the report was sent.
     */
    public void startRecording(final TripManager tripManager,
                               SampleRecord record,
                               CrashSensorPayload rawData,
                               long detectionTimestamp,
                               TripRecorderService.TripConfig mode,
                               SensorCrashDetector crashDetector) {

        // Resets the update clock and the cached payload, so the null check before
        // uploadCrashReport always serializes this session's report.
        retryStart = 0;
        uploadUrl = null;

        pendingRawData = rawData;
        tripRecorder = mode;
        // Joins device key and detection time, e.g. key "abc" and timestamp 5000 give "abc_5000".
        tripId = AppController.getInstance().getComponents().getDriveConfig().getDeviceKey() + "_" + detectionTimestamp;
        JSONObject crashStarted = new JSONObject();
        try {
            crashStarted.put("trip_id", tripId);
            crashStarted.put("crash_id", record.getSession());
            // The four deceleration fields are added only when a detector with a deceleration
            // tracker is given.
            if (crashDetector != null && crashDetector.getDecelTracker() != null) {
                crashStarted.put("decel_start_tsf", crashDetector.getDecelTracker().getDurationLow());
                crashStarted.put("decel_end_tsf", crashDetector.getDecelTracker().getDurationHigh());
                crashStarted.put("decel_start_tsd", crashDetector.getDecelTracker().getTimeLow());
                crashStarted.put("decel_end_tsd", crashDetector.getDecelTracker().getTimeHigh());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged before the enable check, so a detection is recorded even when nothing is sent.
        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector2, 2, crashStarted.toString());

        // With both flags off, no wake lock is taken and no timers start, so this path needs no
        // endTrip.
        if (!serverEnabled && !AppController.getInstance().getComponents().getDriveConfig().isCrashReportEnabled()) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "crash detected, but wasn't send to server");
            return;
        }

        // Taken under the tag "crash"; endTrip releases the same tag, so every path that ends a
        // sending session goes through endTrip.
        WakeLockManager.getInstance().acquireLock(AppController.getInstance().getContext(), "crash");

        startTracking();

        report = new CrashReport();
        report.setCrashId(record.getSession());
        report.setTripId(tripId);
        report.setPhoneData(CrashReport.buildPhoneData());
        report.setDriverInfo(CrashReport.buildDriverInfo());
        // Records the user's crash report flag, which can be false when only silent detection
        // enabled sending.
        report.setFeatureStatus(AppController.getInstance().getComponents().getDriveConfig().isCrashReportEnabled());
        report.setSimulation(EnvironmentHelper.getEnvironmentValue(simulated, mode.hasDataMode()));
        report.setCrashAlgoData(record.getSink());

        CrashDetails crashData = new CrashDetails();
        LocationFix cSample;

        // A zero timestamp marks an unset sample, so the crash location is sample C if set, else
        // D, else A; e.g. C at 0 and D at 1200 gives D.
        if (record.getSampleC().getTimestamp() != 0) {
            cSample = record.getSampleC();
        } else if (record.getSampleD().getTimestamp() != 0) {
            cSample = record.getSampleD();
        } else {
            cSample = record.getSampleA();
        }

        crashData.setLocation(cSample);
        // Falls back to the literal "no address found" when reverse geocoding returns null.
        Address address = GeocodeQueue.reverseGeocode(new LatLng(cSample.getLatLong().get(0), cSample.getLatLong().get(1)), AppController.getInstance().getContext());
        if (address != null) {
            crashData.setAddress(AppInfo.formatAddress(address));
        } else {
            crashData.setAddress("no address found");
        }
        crashData.setLocalDt(SdkUtils.formatIso8601(new Date(cSample.getTimestamp())));
        crashData.setBatLevel(SdkUtils.getBatteryPercent(AppController.getInstance().getContext()));

        report.setCrashData(crashData);

        DetectionRecord session = new DetectionRecord();
        ArrayList<TripEventLog.LoggedEvent> tripEvents = tripManager.getTimeline().getEvents();

        List<BluetoothConnectionEvent> eventBatchData = new ArrayList<>();
        // Turns each trip timeline event into a Bluetooth connection event; events with a time of
        // zero or less are skipped as unset.
        for (TripEventLog.LoggedEvent event : tripEvents) {

            if (event.getTimeMs() <= 0) {
                continue;
            }

            BluetoothConnectionEvent ce = new BluetoothConnectionEvent();
            ce.setTsd(event.getTimeMs());
            ce.setConnected(event.getDevice().isValid());
            ce.setLocalDt(SdkUtils.formatIso8601(new Date(event.getTimeMs())));
            ce.setMessage(event.getMessage());

            BluetoothInfo bi = new BluetoothInfo();
            // Headphones are encoded as 0 and any other device as -1; buildUpdate and confirmCrash
            // use the same encoding.
            bi.setHeadphones(event.getDevice().isHeadphones() ? 0 : -1);
            bi.setName(event.getDevice().getName());
            bi.setPortType("");
            bi.setUid(event.getDevice().getUid());
            ce.setBluetoothInfo(bi);

            eventBatchData.add(ce);
        }
        session.setBluetoothEvents(eventBatchData);

        // Call events here come from the trip's Bluetooth monitor, covering the time before
        // detection; callMonitor covers the updates after it.
        List<CallEvent> callStates = buildCallStates(tripManager.getBluetoothMonitor());

        session.setCallEvents(callStates);
        session.setChargingEvents(tripManager.getPhoneUseMonitor().getChargingEvents());
        session.setDetectionDt(SdkUtils.formatIso8601(new Date(detectionTimestamp)));
        session.setDetectionTs(detectionTimestamp);

        // Adding the GPS record to the sensor list makes sensorsRefTime cover GPS next to the raw
        // sensors.
        ArrayList<EventRecord> allSensorData = rawData.getSensorSamples();

        // GPS times are set only when the trail has at least one timestamp; the code reads index 0
        // of the tsd list in the same step.
        if (tripManager.getDataCollector().getTimestamps().size() > 0) {
            gpsSource.setCreateTime(tripManager.getDataCollector().getTimestamps().get(0));
            gpsSource.setDeliveryTime(tripManager.getDataCollector().getTsdTimestamps().get(0));
        }
        allSensorData.add(gpsSource);
        session.setSensorsRefTime(allSensorData);

        // Records the wall, elapsed and uptime clocks from TimeReference, so times on different
        // clock bases in the report can be related.
        TimingRecord appReferenceClock = new TimingRecord();
        appReferenceClock.setAppRefTimeDt(SdkUtils.formatIso8601(new Date(TimeReference.getInstance().getWallTime())));
        appReferenceClock.setElapsedTimeMs(TimeReference.getInstance().getElapsedRealtime());
        appReferenceClock.setTimeSinceEpochMs(TimeReference.getInstance().getWallTime());
        appReferenceClock.setUpTimeMs(TimeReference.getInstance().getUptime());
        session.setAppRefTime(appReferenceClock);

        report.setSessionData(session);

        ActivityRecognitionData activityData = new ActivityRecognitionData();
        activityData.setAndroidActivities(tripManager.getStepTracker().getActivities());

        report.setActivityRecognition(activityData);

        report.setFormatVersion("1.2.2");

        // Both windows start here, so report retries and raw-file retries are measured from the
        // first send.
        lastSendTime = SystemClock.elapsedRealtime();
        lastSuccessTime = SystemClock.elapsedRealtime();

        // Always true after the reset above; the string is built once and reused for report
        // retries and for the raw-file upload.
        if (uploadUrl == null) {
            String rawJson = serializeReport(tripManager.getDataCollector(), crashDetector.getSensorRates());
            uploadUrl = rawJson;
        }

        uploadCrashReport(uploadUrl);

        // Clearing before start drops any events left from an earlier session.
        callMonitor.clearEvents();
        callMonitor.start();
    }

    /**
     * Keeps only the last gpsTrailMaxDurationSec of the trail. E.g. a 300 s limit gives 300000 ms;
     * a trail spanning 0 to 400000 exceeds it, so the threshold is 100000, and every list is
     * copied from the index nearest 100000 to its end. With fewer than two timestamps, an empty
     * LocationData is returned.
     */
    private LocationData trimSensorData(GpsTrailRecorder trail) {
        LocationData locationData = new LocationData();

        long totalPeriodMs = TimeUnit.SECONDS.toMillis(AppController.getInstance().getComponents().getSettings().getDetectionConfig().getGpsTrailMaxDurationSec());
        if (trail.getTimestamps().size() > 1) {

            long t1 = trail.getTimestamps().get(0);
            long t2 = trail.getTimestamps().get(trail.getTimestamps().size() - 1);

            // The whole trail fits in the window, so the full lists are set directly.
            if ((t2 - t1) <= totalPeriodMs) {

                locationData.setAccurM(trail.getAccuracies());
                locationData.setLatLong(trail.getLatLngPairs());
                locationData.setSpeedMph(trail.getSpeeds());
                locationData.setTimestamps(trail.getTimestamps());
                // Tsd times are included only when the driving config asks for them, here and in
                // the trimmed branch.
                if (AppController.getInstance().getComponents().getSettings().getDrivingConfig().isReportTsd()) {
                    locationData.setTsd(trail.getTsdTimestamps());
                }

            } else {

                long threshold = t2 - totalPeriodMs;

                int idx = MathUtils.binarySearchNearest(trail.getTimestamps(), threshold);

                locationData.setAccurM(trail.getAccuracyRange(idx, trail.getAccuracies().size()));
                locationData.setLatLong(trail.getLatLngPairRange(idx, trail.getLatLngPairs().size()));
                locationData.setSpeedMph(trail.getSpeedRange(idx, trail.getSpeeds().size()));
                locationData.setTimestamps(trail.getTimestampRange(idx, trail.getTimestamps().size()));
                if (AppController.getInstance().getComponents().getSettings().getDrivingConfig().isReportTsd()) {
                    locationData.setTsd(trail.getTsdRange(idx, trail.getTimestamps().size()));
                }
            }

        }

        return locationData;
    }

    /**
     * In simulation mode, it returns the asset update with the current crash id. Otherwise it
     * builds a live update from the Bluetooth device, the driver's answer, the latest location and
     * the call events since the last update. It returns null when no TripCallback has been set.
     */
    private CrashUpdate buildUpdate() {

        if (simulated) {
            CrashUpdate mockData = loadCrashUpdate();

            mockData.setCrashId(report.getCrashId());
            return mockData;
        }

        CrashUpdate update = null;
        if (listener != null) {

            update = new CrashUpdate();
            BluetoothDeviceInfo deviceInfo = AppController.getInstance().getComponents().getDriveConfig().getBluetoothDevice();
            if (deviceInfo != null && deviceInfo.isValid()) {
                BluetoothInfo btInfo = new BluetoothInfo();
                btInfo.setHeadphones(deviceInfo.isHeadphones() ? 0 : -1);
                btInfo.setName(deviceInfo.getName());
                btInfo.setPortType("");
                btInfo.setUid(deviceInfo.getUid());
                update.setBtConnection(btInfo);
            } else {
                update.setBtConnection(new BluetoothInfo());
            }

            update.setCrashId(report.getCrashId());
            // -1 means no driver answer; it becomes 1 or 0 only when the last received answer's
            // crash id matches this report.
            update.setDriverConfirmation(-1);
            update.setUpdateDt(SdkUtils.formatIso8601(new Date(System.currentTimeMillis())));
            String seqNum = "" + getSequenceNumber();

            update.setTripState(seqNum);
            update.setBatLevel(SdkUtils.getBatteryPercent(AppController.getInstance().getContext()));

            if (crashId != null && crashId.equals(update.getCrashId())) {
                update.setDriverConfirmation(userConfirmed ? 1 : 0);
            }

            LocationFix location;

            if (getLastLocation() != null) {
                location = new LocationFix();
                location.setLatLong(getLastLocation().getLatitude(), getLastLocation().getLongitude());
                location.setAccuracyM((int) getLastLocation().getAccuracy());
                location.setTimestamp(getLastLocation().getTime());
                // Location speed is in m/s and 2.23694 converts it to mph, rounded to one decimal;
                // e.g. 10 m/s gives 22.3694, then 22.4.
                location.setSpeedMph(SdkUtils.roundToDecimals(getLastLocation().getSpeed() * 2.23694f, 1));
                update.setLocation(location);

            } else {
                // Placeholder until the first position arrives: 0,0 with accuracy 1000 and
                // timestamp 0.
                location = new LocationFix();
                location.setLatLong(0, 0);
                location.setAccuracyM(1000);
                location.setTimestamp(0L);
                location.setSpeedMph(0.0);
                update.setLocation(location);
            }

            // Takes the call events gathered since the last update and then clears them, so each
            // update carries only new events.
            CallEventList vitalSigns = new CallEventList();
            List<CallEvent> vitalEvents = buildCallStates(callMonitor);
            vitalSigns.setCallEvents(vitalEvents);
            update.setVitalSigns(vitalSigns);
            callMonitor.clearEvents();

            // Static copies let confirmCrash send the same call states and sequence after this
            // instance is gone.
            lastCallStates = vitalSigns;
            lastSequence = getSequenceNumber();

            JSONObject crashStarted = new JSONObject();
            try {
                crashStarted.put("trip_id", tripId);
                crashStarted.put("crash_id", update.getCrashId());
                crashStarted.put("update_dt", update.getUpdateDt());
                crashStarted.put("location", location.toJson());
                crashStarted.put("driver_confirmation", update.getDriverConfirmation());
                crashStarted.put("send_now", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector6, 6, crashStarted.toString());
        }
        return update;
    }

    /**
     * Aggregates the monitor's raw log into phone events and maps each one to a CallEvent. OFFHOOK
     * maps to "connected", RINGING to "ringing", and any other state to "disconnected". The
     * accessory flags give both a rate level and a summed bit value. An empty log gives an empty
     * list.
     */
    private List<CallEvent> buildCallStates(DrivingMonitor monitor) {
        List<CallEvent> callBatchEvents = new ArrayList<>();
        ArrayList<PhoneCallEvent> callEvents = new EventAggregator().buildEvents(monitor.getEventLog());

        if (callEvents.size() > 0) {

            for (int c = 0; c < callEvents.size(); c++) {

                PhoneCallEvent callEvent = callEvents.get(c);
                String state;
                if (callEvent.getMetadata().equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    state = "connected";
                } else if (callEvent.getMetadata().equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    state = "ringing";
                } else {
                    state = "disconnected";
                }
                CallEvent call = new CallEvent(state, "", callEvent.getStartTime(),
                        MathUtils.resolveRateLevel(callEvent.getAccessories()), callEvent.getType(), MathUtils.sumBitFlags(callEvent.getAccessories()));
                callBatchEvents.add(call);
            }
        }
        return callBatchEvents;
    }

    /**
     * In simulation mode, it returns the decrypted asset report with the current crash id.
     * Otherwise it attaches the trimmed trail and the pending sensor payload and returns Gson JSON
     * of the report. If Gson throws, it logs the error and returns an empty string.
     */
    private String serializeReport(GpsTrailRecorder gpsTrailRecorder, ArrayList<SensorRateReport> srcReports) {

        if (simulated) {

            CrashReport mockData = loadRawData();
            mockData.setCrashId(report.getCrashId());
            return new Gson().toJson(mockData);
        }

        LocationData ld = trimSensorData(gpsTrailRecorder);
        report.setTrail(ld);

        for (DecelRecord pair : EventRecorder.getInstance().getRecords()) {
        }

        // The GPS rate entry is appended to the caller's srcReports list itself, and only while a
        // pending payload exists.
        if (pendingRawData != null) {

            SensorRateReport gpsRate = new SensorRateReport(SensorRateReport.SensorType.gps,
                    1,
                    gpsTrailRecorder.getSampleRate());
            srcReports.add(gpsRate);
            pendingRawData.setCrashSensorFreq(srcReports);
        }

        // Runs even when pendingRawData is null, which sets the report's sensor data to null.
        report.setSensorsData(pendingRawData);
        pendingRawData = null;

        String payload = "";
        try {
            Gson gson = new Gson();
            payload = gson.toJson(report);
        } catch (Exception e) {

            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Exception on creating raw data: " + e.getLocalizedMessage());
        }

        return payload;
    }

    /**
     * Posts the serialized report to the address returned by the report response. On OK it logs
     * event 5 and moves lastSuccessTime. On a failure it retries every 10 s while less than
     * retryTimeoutMs has passed since the last success; e.g. with 60 s, retries stop once 60000 ms
     * have passed, and the session is not ended. Other response states are ignored.
     */
    private void uploadRawFile(final String url, final String rawJson) {

        RequestFactory.submitPair(url, rawJson, new RequestRunner.ResponseCallback() {

            @Override
            public void onResponse(ApiResponse response) {
                final PayloadResponse rawik = (PayloadResponse) response;

                switch (rawik.getState()) {

                    case ApiResponse.OK:

                        JSONObject crashStarted = new JSONObject();
                        try {
                            crashStarted.put("crash_id", report.getCrashId());
                            crashStarted.put("status", "file was sent");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector5, 5, crashStarted.toString());

                        lastSuccessTime = SystemClock.elapsedRealtime();
                        break;

                    case ApiResponse.SENDING_FAILED:
                    case ApiResponse.REJECTED:
                    case ApiResponse.WRONG_DATA:

                        // The logged retry value is the delay in ms, or -1 when the window has run
                        // out and no retry is posted.
                        int timer = -1;
                        JSONObject crashError = new JSONObject();
                        if ((SystemClock.elapsedRealtime() - lastSuccessTime) < retryTimeoutMs) {
                            timer = 10000;
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadRawFile(url, rawJson);
                                }
                            }, 10000);

                        }
                        try {
                            crashError.put("crash_id", report.getCrashId());
                            crashError.put("retry", timer);
                            crashError.put("status", rawik.getHttpCode());
                            crashError.put("error_message", rawik.getError());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector13, 13, crashError.toString());
                        break;
                }
            }
        });
    }

    /**
     * Marks the session active, logs event 3 and posts the report. An OK response starts the
     * raw-file upload and then acts on system_confirmed. Failures retry every 10 s until
     * syncTimeoutMs has passed since lastSendTime, and after that the session ends with reason 2.
     */
    private void uploadCrashReport(final String payload) {
        setActive(true);

        JSONObject crashStarted = new JSONObject();
        try {
            crashStarted.put("crash_id", report.getCrashId());
            crashStarted.put("trip_id", tripId);
            crashStarted.put("send_now", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector3, 3, crashStarted.toString());

        RequestFactory.submitByName(payload, new RequestRunner.ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                final CrashReportResponse crashik = (CrashReportResponse) response;

                switch (crashik.getState()) {

                    case ApiResponse.OK:

                        JSONObject crashStarted = new JSONObject();
                        try {
                            crashStarted.put("crash_id", report.getCrashId());
                            crashStarted.put("code", crashik.getHttpCode());
                            crashStarted.put("system_confirmed", crashik.getSystemConfirmed());
                            crashStarted.put("sync_interval_sec", crashik.getSyncIntervalSec());
                            crashStarted.put("raw_data_url", crashik.describeState());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector4, 4, crashStarted.toString());

                        // The raw-file upload starts before the confirmation decision below, using
                        // the cached JSON held in uploadUrl.
                        uploadRawFile(crashik.describeState(), uploadUrl);
                        lastSendTime = SystemClock.elapsedRealtime();

                        // -1 means the server has not decided yet, so updates keep being sent
                        if (crashik.getSystemConfirmed() != -1) {
                            // 1 means confirmed, so the crash is broadcast and the session ends; 0
                            // ends it without a broadcast; both log the reason "Ended by server".
                            switch (crashik.getSystemConfirmed()) {

                                case 1:

                                    broadcastCrashDetected();
                                    endTrip(0);
                                    break;

                                case 0:

                                    endTrip(0);
                                    break;
                            }
                        } else {
                            lastSendTime = SystemClock.elapsedRealtime();
                            // A sync interval of 0 or more schedules the first update, e.g. 15
                            // gives a delay of 15000 ms; a negative interval ends the session with
                            // reason 1.
                            if (crashik.getSyncIntervalSec() >= 0) {
                                uiHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        sendUpdate(buildUpdate());
                                    }

                                }, TimeUnit.SECONDS.toMillis(crashik.getSyncIntervalSec()));
                            } else {

                                endTrip(1);
                            }
                        }
                        break;

                    case ApiResponse.SENDING_FAILED:
                    case ApiResponse.REJECTED:
                    case ApiResponse.WRONG_DATA:

                        JSONObject crashErr = new JSONObject();
                        // lastSendTime is not moved on failure, so repeated failures count from
                        // the start of the session, e.g. a 60 s window allows about six 10 s
                        // retries.
                        if ((SystemClock.elapsedRealtime() - lastSendTime) < syncTimeoutMs) {
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadCrashReport(payload);
                                }
                            }, 10000);

                        } else {

                            endTrip(2);
                        }
                        try {
                            crashErr.put("crash_id", report.getCrashId());
                            crashErr.put("retry", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector12, 12, crashErr.toString());
                        break;
                }
            }
        });
    }

    /**
     * Sends one update and chains the next. Before confirmation, 0 ends the session and 1 sets
     * syncConfirmed and broadcasts. After that, and for any other value, the next update is
     * scheduled when the interval is 0 or more and maxDelayMs has not passed since retryStart;
     * otherwise the session ends with reason 1. E.g. with a 600 s limit and a 30 s interval,
     * updates run about every 30 s until 600 s after the first.
     */
    private void sendUpdate(final CrashUpdate update) {
        if (tripRecorder != null && tripRecorder.isUseTms()) {

            endTrip(3);
            return;
        }

        // Set only on the first call of a session, so maxDelayMs bounds the whole update cycle,
        // retries included.
        if (retryStart == 0) {
            retryStart = SystemClock.elapsedRealtime();
        }

        RequestFactory.submitSyncRecord(update, new RequestRunner.ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                final CrashUpdateResponse updateik = (CrashUpdateResponse) response;

                switch (updateik.getState()) {

                    case ApiResponse.OK:

                        JSONObject crashError = new JSONObject();
                        try {
                            crashError.put("crash_id", update.getCrashId());
                            crashError.put("code", updateik.getHttpCode());
                            crashError.put("system_confirmed", updateik.getSystemConfirmed());
                            crashError.put("sync_interval_sec", updateik.getSyncIntervalSec());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector7, 7, crashError.toString());
                        lastSendTime = SystemClock.elapsedRealtime();
                        // Once confirmed, the later system_confirmed values are not read; only the
                        // interval and the time limit matter.
                        if (syncConfirmed) {

                            if (updateik.getSyncIntervalSec() >= 0 && (SystemClock.elapsedRealtime() - retryStart) < maxDelayMs) {
                                uiHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        sendUpdate(buildUpdate());
                                    }

                                }, TimeUnit.SECONDS.toMillis(updateik.getSyncIntervalSec()));
                            } else {

                                endTrip(1);
                            }

                        } else {

                            if (updateik.getSystemConfirmed() == 0) {

                                endTrip(0);

                            } else {
                                if (updateik.getSystemConfirmed() == 1) {

                                    syncConfirmed = true;
                                    broadcastCrashDetected();
                                }
                                if (updateik.getSyncIntervalSec() >= 0 && (SystemClock.elapsedRealtime() - retryStart) < maxDelayMs) {
                                    uiHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            sendUpdate(buildUpdate());
                                        }

                                    }, TimeUnit.SECONDS.toMillis(updateik.getSyncIntervalSec()));
                                } else {

                                    endTrip(1);
                                }
                            }
                        }
                        break;

                    case ApiResponse.SENDING_FAILED:
                    case ApiResponse.REJECTED:
                    case ApiResponse.WRONG_DATA:

                        int timer = -1;
                        JSONObject crashCode = new JSONObject();
                        // Both limits must hold: less than sendTimeoutMs since the last OK
                        // response, and less than maxDelayMs since the first update.
                        if ((SystemClock.elapsedRealtime() - lastSendTime) < sendTimeoutMs
                                && (SystemClock.elapsedRealtime() - retryStart) < maxDelayMs) {
                            timer = 10000;
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Each retry rebuilds the update, so it carries the current
                                    // location, answer and call events rather than the failed
                                    // body.
                                    sendUpdate(buildUpdate());
                                }
                            }, 10000);

                        } else {

                            endTrip(2);
                        }
                        try {
                            crashCode.put("crash_id", update.getCrashId());
                            crashCode.put("retry", timer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector12, 12, crashCode.toString());
                        break;
                }
            }
        });
    }

    /**
     * Only when the user's crash report flag is on: it builds a DETECTED, MEDIUM-confidence
     * descriptor from the report's crash location, sends it as a local broadcast and logs event 8.
     * With silent detection alone, a server confirmation leads to no broadcast.
     */
    private void broadcastCrashDetected() {
        if (AppController.getInstance().getComponents().getDriveConfig().isCrashReportEnabled()) {

            com.pririvia.sdk.model.Location loc = new com.pririvia.sdk.model.Location(report.getCrashData().getLocation().getLatLong().get(0),
                    report.getCrashData().getLocation().getLatLong().get(1),
                    report.getCrashData().getLocation().getSpeedMph(),
                    report.getCrashData().getLocation().getAccuracyM(),
                    report.getCrashData().getLocation().getTimestamp());

            crashDescriptor = new CrashDescriptor(report.getCrashId(), loc, State.DETECTED, Confidence.MEDIUM);
            Intent intent = new Intent("com.pririvia.sdk.CRASH_DETECTED");
            intent.putExtra("extra.CRASH_DESCRIPTOR", crashDescriptor);
            if (AppController.getInstance().getContext() != null) {
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
            }

            JSONObject crashEvent = new JSONObject();
            try {
                crashEvent.put("crash_id", report.getCrashId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector8, 8, crashEvent.toString());
        } else {

            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "crash feature disabled by user");
        }
    }

    public void setListener(TripCallback listener) {
        this.listener = listener;
    }

    /**
     * Read by endTrip to decide whether to call listener.onStop.
     */
    public void setStopRequested(boolean stopRequested) {
        synchronized (lock) {
            this.stopRequested.set(stopRequested);
        }
    }

    private boolean isStopRequested() {
        synchronized (lock) {
            return stopRequested.get();
        }
    }

    /**
     * True from the first uploadCrashReport until endTrip.
     */
    public boolean isActive() {
        synchronized (lock) {
            return active;
        }
    }

    private void setActive(boolean active) {
        synchronized (lock) {
            this.active = active;
        }
    }

    /**
     * Ends the session. Reason 0 is the server, 1 the sync time limit, 2 request timeouts and 3
     * playback with TMS mode; any other value logs only the crash id. It clears both handlers
     * before anything else, so no posted timer or retry runs afterwards.
     */
    public void endTrip(int reason) {

        setActive(false);
        uiHandler.removeCallbacksAndMessages(null);
        retryHandler.removeCallbacksAndMessages(null);

        // onStop is called only when a stop was requested and a listener is set.
        if (isStopRequested() && listener != null) {
            listener.onStop();
        }

        callMonitor.stop();

        if (report != null) {
            JSONObject endedCrashError = new JSONObject();
            try {
                endedCrashError.put("crash_id", report.getCrashId());

                switch (reason) {

                    case 2:

                        endedCrashError.put("reason", "Ended by client - request timeout");

                        break;

                    case 0:

                        endedCrashError.put("reason", "Ended by server");

                        break;

                    case 1:

                        endedCrashError.put("reason", "Ended by client - crash sync timeout");

                        break;

                    case 3:

                        endedCrashError.put("reason", "Ended by client - playback simulation with no update");

                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector10, 10, endedCrashError.toString());
        }

        // Resets confirmation so the next session starts unconfirmed, then releases the wake lock
        // tag taken in startRecording.
        syncConfirmed = false;
        WakeLockManager.getInstance().releaseLock(AppController.getInstance().getContext(), "crash");
    }

    /**
     * Drops the listener, unregisters the receiver and stops location updates. It leaves the
     * handlers, call monitor and wake lock alone; those are endTrip's work.
     */
    public void release() {
        listener = null;
        unregisterConfirmReceiver();
        stopTracking();
    }

    private int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * The value is sent in the next update and copied to the static lastSequence when that update
     * is built.
     */
    public void setSequenceNumber(int seq) {
        sequenceNumber = seq;
    }

    private void registerConfirmReceiver() {
        IntentFilter confirmFilter = new IntentFilter("intent_notif_user_confirm");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).registerReceiver(confirmReceiver, confirmFilter);
    }

    /**
     * Any exception while unregistering is swallowed, so release still goes on to stopTracking.
     */
    private void unregisterConfirmReceiver() {
        try {
            if (confirmReceiver != null) {
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).unregisterReceiver(confirmReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Local broadcast received by the confirmReceiver of each registered instance in the process;
     * the answer is used in that instance's next buildUpdate.
     */
    public static void sendUserConfirmation(boolean userConfirmed, String crashId) {
        Intent intent = new Intent("intent_notif_user_confirm");
        intent.putExtra("user_confirm_state_key", userConfirmed);
        intent.putExtra("crash_id_key", crashId);
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Copies the last trail entry into lastSample under the class monitor. With fewer than two
     * timestamps, it stores a zero placeholder. The speed, accuracy and coordinate lists are read
     * at the same index as the timestamps.
     */
    public static void updateLastSample(GpsTrailRecorder gpsTrailRecorder) {
        synchronized (CrashReporter.class) {
            LinkedList<Long> timestamps = gpsTrailRecorder.getTimestamps();
            LinkedList<Double> speeds = gpsTrailRecorder.getSpeeds();
            LinkedList<Integer> accurs = gpsTrailRecorder.getAccuracies();
            LinkedList<LinkedList<Double>> llPairs = gpsTrailRecorder.getLatLngPairs();
            int i = timestamps.size() - 1;

            LocationFix sample = new LocationFix();

            if (i <= 0) {

                sample.setTimestamp(0L);
                sample.setSpeedMph(0.0);
                sample.setAccuracyM(0);
                sample.setLatLong(0.0, 0.0);

            } else {

                sample.setTimestamp(timestamps.get(i));
                sample.setSpeedMph(speeds.get(i));
                sample.setAccuracyM(accurs.get(i));
                sample.setLatLong(llPairs.get(i).get(0), llPairs.get(i).get(1));
            }
            lastSample = sample;
        }
    }

    /**
     * Works without a detector instance. It sends the driver's answer as an update using the
     * static call states and sequence. The listener is called only when the response state is 1;
     * the confirmation listener hears OK then, and ERROR otherwise.
     */
    public static void confirmCrash(final boolean userConfirmed,
                                    final String crashId,
                                    final CrashStateListener listener,
                                    final ConfirmationListener confirmationListener) {

        // Logged before anything is sent, with the answer encoded as 1 or 0.
        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector, "crashID:" + crashId + ", confirmed:" + (userConfirmed ? 1 : 0));
        CrashUpdate update = new CrashUpdate();
        BluetoothDeviceInfo deviceInfo = AppController.getInstance().getComponents().getDriveConfig().getBluetoothDevice();
        if (deviceInfo != null && deviceInfo.isValid()) {
            BluetoothInfo btInfo = new BluetoothInfo();
            btInfo.setHeadphones(deviceInfo.isHeadphones() ? 0 : -1);
            btInfo.setName(deviceInfo.getName());
            btInfo.setPortType("");
            btInfo.setUid(deviceInfo.getUid());
            update.setBtConnection(btInfo);
        } else {
            update.setBtConnection(new BluetoothInfo());
        }

        update.setCrashId(crashId);

        // The snapshot timestamp is the current time, not the time of the last known position;
        // without a position, the accuracy is 0, unlike the 1000 that buildUpdate uses.
        final LocationFix snapshot = new LocationFix();
        snapshot.setTimestamp(System.currentTimeMillis());
        Location lastLoc = SdkUtils.getLastKnownBestLocation(AppController.getInstance().getContext());
        if (lastLoc != null) {
            snapshot.setLatLong(lastLoc.getLatitude(), lastLoc.getLongitude());
            snapshot.setSpeedMph(SdkUtils.roundToDecimals(lastLoc.getSpeed() * 2.23694f, 1));
            snapshot.setAccuracyM((int) lastLoc.getAccuracy());
        } else {
            snapshot.setLatLong(0.0, 0.0);
            snapshot.setSpeedMph(0.0);
            snapshot.setAccuracyM(0);
        }
        update.setLocation(snapshot);
        update.setDriverConfirmation(userConfirmed ? 1 : 0);
        update.setUpdateDt(SdkUtils.formatIso8601(new Date(System.currentTimeMillis())));
        // Call states and sequence come from the last buildUpdate of any instance, or from an
        // empty list and 0 when none has run.
        update.setVitalSigns(lastCallStates);
        update.setTripState("" + lastSequence);

        RequestFactory.submitSyncRecord(update, new RequestRunner.ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (confirmationListener != null) {
                    // The confirmation listener is told first, then the state listener only on OK,
                    // with CONFIRMED or CANCELLED at HIGH confidence.
                    confirmationListener.onResult(response.getState() == ApiResponse.OK ? ConfirmStatus.OK : ConfirmStatus.ERROR);
                }
                if (response.getState() == ApiResponse.OK) {

                    if (listener != null) {

                        com.pririvia.sdk.model.Location loc = new com.pririvia.sdk.model.Location(snapshot.getLatLong().get(0),
                                snapshot.getLatLong().get(1),
                                snapshot.getSpeedMph(),
                                snapshot.getAccuracyM(),
                                snapshot.getTimestamp());

                        State status;
                        if (userConfirmed) {
                            status = State.CONFIRMED;
                        } else {
                            status = State.CANCELLED;
                        }

                        CrashDescriptor crashDescriptor = new CrashDescriptor(crashId, loc, status, Confidence.HIGH);
                        listener.onCrashStatusUpdated(crashDescriptor);
                    }
                }
            }
        });
    }

    /**
     * Called by startRecording; does nothing when the tracker is null.
     */
    public void startTracking() {

        if (locationTracker != null) {
            locationTracker.startUpdates();
        }
    }

    public void stopTracking() {

        if (locationTracker != null) {
            locationTracker.stopUpdates();
        }
    }

    /**
     * Uses the instance monitor, separate from lock, because the location callback writes this
     * value while update building reads it.
     */
    public synchronized Location getLastLocation() {
        return lastLocation;
    }

    public synchronized void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Replays a crash from encrypted assets. crash.txt becomes the report, with a new random crash
     * id, the current phone and driver data, and a tripId from the device key and current time. It
     * serializes only when no payload is cached, logs event 11, and posts Gson JSON of the report;
     * the cached string is used later for the raw-file upload.
     */
    public void startPlayback() {
        simulated = true;
        report = loadCrashFile();
        report.setCrashId(SdkUtils.generateRandomCrId());
        report.setPhoneData(CrashReport.buildPhoneData());
        report.setDriverInfo(CrashReport.buildDriverInfo());
        report.setTripId(AppController.getInstance().getComponents().getDriveConfig().getDeviceKey() + "_" + System.currentTimeMillis());

        if (uploadUrl == null) {
            // Serialization goes through the simulation branch and returns before the new empty
            // trail recorder is read.
            String raw = serializeReport(new GpsTrailRecorder(AppController.getInstance().getContext()), new ArrayList<SensorRateReport>());
            uploadUrl = raw;
        }
        JSONObject crashStarted = new JSONObject();
        try {
            crashStarted.put("crash_id", report.getCrashId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector11, 11, crashStarted.toString());

        uploadCrashReport(new Gson().toJson(report));
    }

    /**
     * Reads crash_raw_data.txt from assets, decrypts it and parses a CrashReport; an IOException
     * is printed and null is returned. The other two loaders follow the same steps.
     */
    private CrashReport loadRawData() {
        try {

            String loadied = SdkUtils.readAssetAsString(AppController.getInstance().getContext(), "crash_raw_data.txt");
            String plain = getCrypter().decrypt(loadied);

            Gson gson = new Gson();
            return gson.fromJson(plain, CrashReport.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private CrashReport loadCrashFile() {
        try {

            String loadied = SdkUtils.readAssetAsString(AppController.getInstance().getContext(), "crash.txt");
            String plain = getCrypter().decrypt(loadied);

            Gson gson = new Gson();
            return gson.fromJson(plain, CrashReport.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the cached serialized report JSON, or null before the first serialization of a
     * session.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    private CrashUpdate loadCrashUpdate() {
        try {

            String loadied = SdkUtils.readAssetAsString(AppController.getInstance().getContext(), "crash_update.txt");

            String plain = getCrypter().decrypt(loadied);

            Gson gson = new Gson();
            return gson.fromJson(plain, CrashUpdate.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callback with a single method, invoked by endTrip when a stop was requested.
     */
    public interface TripCallback {

        void onStop();
    }
}
