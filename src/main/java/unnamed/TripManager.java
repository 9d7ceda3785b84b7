/*
 * Coordinates the collectors of one trip and assembles its final JSON. startTrip records the
 * opening timeline events, updates the stored Bluetooth device statistics and starts the GPS
 * trail, motion, call, activity, Bluetooth and battery-event monitors. processTrip then turns the
 * detector results held in a BreakingData into sensor events, call events and time segments on the
 * shared TripSessionBuilder, and onFinished stops the monitors. endTrip writes one JSON object
 * from the session summary, call states, trail and burst data, and hands it to a background task.
 * endTrip reads callDurations and tripData, which only recordCalls and collectSegments fill, so
 * processTrip has to run first. BreakingData times are offsets that are added to tripStartTime
 * before output.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.pririvia.co.de.eng.StepCounterDetectorService;
import com.pririvia.co.re.trp.TripRecorderService;
import com.pririvia.v3.model.BaseTripData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages GPS tracking, segment collection, event recording,
 * Bluetooth, phone call monitoring, sensors, and JSON generation for a trip.
 */
public class TripManager {
    public static final String TAG = "gy";

    /**
     * Trip start in epoch milliseconds, as detectUserRole compares it with
     * System.currentTimeMillis. Every relative offset read from BreakingData is added to it before
     * it is written out.
     */
    private long tripStartTime;
    private String userId;
    /**
     * Recorded GPS trail. Its timestamp, lat/lng, altitude and speed lists are read at the same
     * index in collectSegments and recordCalls, so a nearest-timestamp index also picks the
     * matching position, altitude and speed.
     */
    private GpsTrailRecorder dataCollector;
    /**
     * Taken from the trip state in startTrip only when that state is not already active. It is set
     * back to null when the stored log is older than the configured day count, so getBtStats can
     * return null.
     */
    private TripDeviceLog btStats;
    /**
     * Receives every sensor, trip, walking and driving event added during processTrip and writes
     * the session part of the JSON in endTrip.
     */
    private TripSessionBuilder eventWriter = null;
    private DrivingMonitor bluetoothMonitor;
    private BatteryEventLog phoneUseMonitor;
    private DataCollector motionRecorder;
    private DeviceStateMonitor callMonitor;
    private ActivityTracker stepTracker;
    /**
     * Set by collectSegments. endTrip passes it to buildSummary, which calls getPhoneUseDuration
     * on it.
     */
    private TripReport tripData;
    /**
     * Created in endTrip only when trip recording is enabled, and uploaded from the background
     * task.
     */
    private ResearchTripReport tripLogger;
    public TripEventLog timeline;
    private Context context;
    /**
     * Copied from the trip config at start and passed to both eventWriter.start and
     * writeTripSession.
     */
    private boolean hasPhoneState = false;
    private boolean hasMotion = false;
    /**
     * Replaced by a new two-slot array at the end of each recordCalls. endTrip indexes both slots,
     * so it needs recordCalls to have run.
     */
    private long[] callDurations; // call durations in seconds, index 0: other, index 1: accessory type 1 or 2

    /**
     * Only with this true, and on API 19 or later, does getStartLocation ask the trail for the
     * point nearest tripOffset. Otherwise the summary's fixed location is null.
     */
    private boolean useAltitude;
    private GpsModeTimer sensorConfig;
    private long tripOffset;
    /**
     * Created only in SDK mode, so it stays null otherwise; onFinished and endTrip both check for
     * that.
     */
    private BurstSensorReader recorder;

    /**
     * Keyed by Bluetooth address; buildSummary hands the map itself to the summary, not a copy.
     */
    private ConcurrentHashMap<String, FoundDeviceData> foundDevices;

    /**
     * Container for time segments and phone use duration collected
     * during a trip.
     */
    public static class TripReport {
        /**
         * Each list holds segments in absolute milliseconds built by collectSegments; writeJson
         * emits them in declaration order under fixed keys.
         */
        LinkedList<TimeSegment> orientSegments = new LinkedList<>();
        LinkedList<TimeSegment> screenSegments = new LinkedList<>();
        LinkedList<TimeSegment> speedSegments = new LinkedList<>();
        LinkedList<TimeSegment> orientScreenSegments = new LinkedList<>();
        LinkedList<TimeSegment> allSegments = new LinkedList<>();
        LinkedList<TimeSegment> allAndEventsSegments = new LinkedList<>();
        /**
         * Whole seconds: collectSegments adds (end - start) / 1000 per event, so events of 1500 ms
         * and 2500 ms give 1 + 2 = 3, not 4.
         */
        long phoneUseDuration;

        public long getPhoneUseDuration() {
            return phoneUseDuration;
        }

        public void setOrientSegments(LinkedList<TimeSegment> orientSegments) {
            this.orientSegments = orientSegments;
        }

        public void setScreenSegments(LinkedList<TimeSegment> screenSegments) {
            this.screenSegments = screenSegments;
        }

        public void setSpeedSegments(LinkedList<TimeSegment> speedSegments) {
            this.speedSegments = speedSegments;
        }

        public void setOrientScreenSegments(LinkedList<TimeSegment> orientScreenSegments) {
            this.orientScreenSegments = orientScreenSegments;
        }

        public void setAllSegments(LinkedList<TimeSegment> allSegments) {
            this.allSegments = allSegments;
        }

        public void setAllAndEventsSegments(LinkedList<TimeSegment> allAndEventsSegments) {
            this.allAndEventsSegments = allAndEventsSegments;
        }

        public void setPhoneUseDuration(long phoneUseDuration) {
            this.phoneUseDuration = phoneUseDuration;
        }

        /**
         * Writes collected segments to a JSON writer.
         */
        public void writeJson(JsonWriter writer) {
            // Each writeSegments call starts with writer.name, so the caller must already have an
            // object open on the writer.
            writeSegments("orient", writer, orientSegments);
            writeSegments("screen", writer, screenSegments);
            writeSegments("speed", writer, speedSegments);
            writeSegments("orient_scr", writer, orientScreenSegments);
            writeSegments("all", writer, allSegments);
            writeSegments("allAndEvents", writer, allAndEventsSegments);

            // An IOException is only printed, not rethrown, so a failed write leaves partial JSON
            // and the caller carries on.
            try {
                writer.name("phoneUseTotalDurationTime").value(phoneUseDuration);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * An empty list still writes its key with an empty array.
         */
        private void writeSegments(String name, JsonWriter writer, List<TimeSegment> segs) {
            try {
                writer.name(name);
                writer.beginArray();
                for (TimeSegment t : segs) {
                    t.writeJson(writer);
                }
                writer.endArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Represents a time range segment.
     */
    static class TimeSegment {
        /**
         * startTime and endTime are absolute epoch milliseconds; duration is end minus start in
         * milliseconds, taken before the offset is added.
         */
        long startTime;
        long endTime;
        long duration;
        /**
         * Count returned by the event statistics when the interval was registered, or -1 when
         * there is none; writeJson leaves out the key for -1.
         */
        int added;

        public TimeSegment(long start, long end, long duration, int added) {
            this.startTime = start;
            this.endTime = end;
            this.duration = duration;
            this.added = added;
        }

        /**
         * Uses -1 for added, so the "added" key is never written for merged, result or event
         * segments.
         */
        public TimeSegment(long start, long end, long duration) {
            this.startTime = start;
            this.endTime = end;
            this.duration = duration;
            this.added = -1;
        }

        void writeJson(JsonWriter writer) {
            try {
                writer.beginObject();
                // Only hours, minutes and seconds are written, so a trip that crosses midnight
                // shows an end time earlier than its start.
                writer.name("start_DT").value(SdkUtils.formatDate(new Date(startTime), "HH:mm:ss"));
                writer.name("end_DT").value(SdkUtils.formatDate(new Date(endTime), "HH:mm:ss"));
                writer.name("dur").value(duration);
                if (added != -1) {
                    writer.name("added").value(added);
                }
                writer.endObject();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructs a new TripManager and initializes all monitors
     * and managers.
     */
    public TripManager(Context context) {
        // Builds every collaborator at once; btStats, recorder, tripData, tripLogger and
        // callDurations are filled later as the trip goes on.
        this.context = context;
        dataCollector = new GpsTrailRecorder(this.context);
        timeline = new TripEventLog();
        stepTracker = new ActivityTracker();
        motionRecorder = new DataCollector();
        bluetoothMonitor = new DrivingMonitor(this.context);
        eventWriter = new TripSessionBuilder();
        callMonitor = new DeviceStateMonitor();
        foundDevices = new ConcurrentHashMap<String, FoundDeviceData>();
        phoneUseMonitor = new BatteryEventLog(context);
    }

    /**
     * Starts the trip: sensors, monitors, and event logging.
     */
    public void startTrip(long startTime, String tripId, String userId, TripRecorderService.TripConfig config) {
        this.tripStartTime = startTime;
        this.userId = userId;
        // Both flags come from the trip config; hasPhoneState goes to the event writer at start
        // and end, and hasMotion to writeTripSession.
        hasPhoneState = config.hasDataMode();
        hasMotion = config.isCrashUpdateDisabled();

        // Start location trail recording
        dataCollector.start(tripStartTime);

        // Record initial Bluetooth device state
        BluetoothDeviceInfo deviceInfo = AppController.getInstance().getComponents()
                .getTripState().getDeviceInfo();
        // before_trip carries the device info's own timestamp, and start_trip carries the current
        // time, so the timeline shows when that device state was captured before the start.
        timeline.addEvent(TripEventLog.EventType.before_trip, deviceInfo, deviceInfo.getTimestamp());
        timeline.addEvent(TripEventLog.EventType.start_trip, deviceInfo, System.currentTimeMillis());

        // Update device statistics
        if (!AppController.getInstance().getComponents().getTripState().isTripActive()) {
            // Reuses the log stored in the trip state, or creates one and stores it back so later
            // trips find it.
            btStats = AppController.getInstance().getComponents().getTripState().getDeviceLog();
            if (btStats == null) {
                btStats = new TripDeviceLog();
                AppController.getInstance().getComponents().getTripState().setDeviceLog(btStats);
            }
            // When the log is older than default_bt_stat_days (0 if unset), the trip state is
            // marked active and btStats is dropped, so while that flag stays set later starts skip
            // this whole block.
            if (btStats.isOlderThanDays(ResourceConfig.getIntegerResource("default_bt_stat_days", 0, context))) {
                AppController.getInstance().getComponents().getTripState().setTripActive(true);
                btStats = null;
            } else {
                // The trip is counted before the device check, so trips with no valid or
                // addressless device still raise the count.
                btStats.incrementTripsCount();
                if (deviceInfo.isValid()) {
                    BasicBtDeviceInfo basicInfo = new BasicBtDeviceInfo(
                            deviceInfo.getAddress(), deviceInfo.getName(), deviceInfo.isHeadphones());
                    // Only a device with a non-null, non-empty address is recorded.
                    if (basicInfo.getAddress() != null && basicInfo.getAddress().length() != 0
                    ) {
                        btStats.recordDevice(basicInfo);
                    }
                }
            }
        }

        // Start motion sensors and call monitoring
        motionRecorder.start(context, this.tripStartTime);
        callMonitor.start();

        // Start high-frequency sensor recording
        if (LicenseConfig.getInstance().isSdkMode()) {
            // Burst reading exists only in SDK mode; the same check guards the hand-over in
            // onFinished.
            recorder = new BurstSensorReader();
            recorder.start(context);
        }
        // Start activity and Bluetooth tracking
        AppSettings settings = AppController.getInstance().getComponents().getSettings();
        // Activity tracking needs both the trip recording flag and the activity recognition flag;
        // endTrip uses the same pair before attaching the report.
        if (settings.getFeatureFlags().isTripRecordingEnabled() && stepTracker != null &&
                settings.getFeatureFlags().isActivityRecognitionEnabled()) {
            stepTracker.startTracking();
        }
        bluetoothMonitor.start();

        // Initialize event recording
        eventWriter.start(tripStartTime, hasPhoneState, tripId);

        // State 0 is logged before the receiver is registered, so the log opens with a start
        // entry; processTrip adds state 1 and onPhoneUseState adds others.
        phoneUseMonitor.recordEvent(0);
        phoneUseMonitor.register();

    }

    /**
     * Processes trip data, adding events and segmenting segments.
     */
    public void processTrip(BreakingData breakingData) {
        // Events reach eventWriter in this order: sample-buffer events, then call events, then
        // phone-use events. recordCalls and collectSegments also set callDurations and tripData
        // for endTrip.
        phoneUseMonitor.recordEvent(1);
        collectEvents(breakingData);
        recordCalls(breakingData);
        collectSegments(breakingData);
    }

    /**
     * Stops the trip's monitors and sensors and hands over burst sensor data.
     */
    public void onFinished() {
        // Stops every monitor started in startTrip except the trail recorder, which endTrip stops
        // after writing its data.
        motionRecorder.stop(context);
        callMonitor.stop();
        bluetoothMonitor.stop();
        phoneUseMonitor.unregister();
        stepTracker.stopTracking();

        if (LicenseConfig.getInstance().isSdkMode()) {
            // The burst id is the trip state's id joined to the start time with an underscore, for
            // example "abc" and 1000 give "abc_1000".
            String tripId = AppController.getInstance().getComponents()
                    .getTripState().getTripId() + "_" + tripStartTime;
            if (recorder != null) {
                // Hands the burst recorder its id and start time at finish; endTrip later writes
                // its data into the trip JSON.
                recorder.startTrip(context, tripId, tripStartTime);
            }
        }
    }

    public GpsTrailRecorder getDataCollector() {
        return dataCollector;
    }

    public TripEventLog getTimeline() {
        return timeline;
    }

    public TripDeviceLog getBtStats() {
        return btStats;
    }

    public BatteryEventLog getPhoneUseMonitor() {
        return phoneUseMonitor;
    }

    public DrivingMonitor getBluetoothMonitor() {
        return bluetoothMonitor;
    }

    public ActivityTracker getStepTracker() {
        return stepTracker;
    }

    /**
     * Resets the event writer.
     */
    public void flushEvents() {
        eventWriter.reset();
    }


    /**
     * Sets whether a start location is looked up for the trip summary.
     */
    public void setUseAltitude(boolean useAltitude) {
        this.useAltitude = useAltitude;
    }

    /**
     * Sets the GPS sensor configuration.
     */
    public void setSensorConfig(GpsModeTimer config) {
        this.sensorConfig = config;
    }

    /**
     * Sets the time used to look up the start location.
     */
    public void setTripOffset(long offset) {
        this.tripOffset = offset;
    }

    /**
     * Records a phone use state change (e.g., screen on/off).
     */
    public void onPhoneUseState(int state) {
        phoneUseMonitor.recordEvent(state);
    }


    /**
     * Records discovered Bluetooth devices with timestamps.
     */
    public void recordDevices(ArrayList<BluetoothDevice> devices) {
        // One timestamp is shared by every device in the batch, and a device listed twice gets two
        // sightings with the same time.
        long now = System.currentTimeMillis();
        for (BluetoothDevice device : devices) {
            if (!foundDevices.containsKey(device.getAddress())) {
                foundDevices.put(device.getAddress(), new FoundDeviceData(device));
            }
            // Runs for new and known devices alike, so a device's first sighting is recorded in
            // the same pass that creates its entry.
            foundDevices.get(device.getAddress()).addSighting(now);
        }
    }


    /**
     * Data holder for discovered Bluetooth devices.
     */
    public static class FoundDeviceData {
        private BluetoothDevice device;
        private Vector<Long> sightings = new Vector<Long>();
        /**
         * Raised with each sighting, so it equals the number of entries added to sightings.
         */
        private int counter;

        public FoundDeviceData(BluetoothDevice device) {
            this.device = device;
        }

        /**
         * Synchronized so that the vector append and the counter increment happen as one step for
         * each sighting.
         */
        synchronized void addSighting(long ts) {
            sightings.add(ts);
            counter++;
        }

        /**
         * Returns the internal vector, not a copy.
         */
        public Vector<Long> getSightings() {
            return sightings;
        }

        @Override
        public String toString() {
            return "FoundDeviceData{counter=" + counter + ", device=" + device.getAddress() + '}';
        }
    }

    /**
     * endTrip calls this on the main thread after the JSON file has been generated and the time
     * reference reset.
     */
    public interface EndTripCallback {
        void onFinished();
    }


    /**
     * Ends trip, writes JSON summary, and starts file/metadata processing.
     */
    public void endTrip(final BreakingData breakingData, final DirectionsTask.Route route, final int eventIndex, final EndTripCallback callback) {

        // Trim records up to trip end
        if (LicenseConfig.getInstance().isUpdateTripEnd()) {
            // Trimming runs before anything reads the trail, so the summary, last location,
            // geofence and stop all see the trimmed records.
            dataCollector.trimToStop();
        }

        timeline.addEvent(TripEventLog.EventType.end_trip, AppController.getInstance()
                .getComponents().getTripState().getDeviceInfo(), System.currentTimeMillis());
        // Read before the SDK-mode block below may overwrite the trip state's last location, so
        // the summary and the geofence use this earlier value.
        GeoPoint endLocation = AppController.getInstance().getComponents().getTripState().getLastLocation();

        // Summarize trip data
        final StringWriter jsonWriter = new StringWriter();
        // The object opened here stays open until close further down; eventWriter, the call queue,
        // dataCollector.stop and the burst recorder each write named members into it in between.
        final JsonWriter writer = new JsonWriter(jsonWriter);
        // Stays 0 when writing the session throws, and is then passed to dataCollector.stop as is.
        long tripDbId = 0;
        try {
            writer.beginObject();
            // buildSummary reads tripData and callDurations; with callDurations {120, 45}, 120
            // seconds of other calls and 45 seconds of type 1 or 2 calls go into the summary.
            tripDbId = eventWriter.writeTripSession(writer, route,
                    buildSummary(breakingData, endLocation, eventIndex, tripData, this.callDurations[0], this.callDurations[1]),
                    hasPhoneState, hasMotion, userId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Record call states
        callMonitor.getEventQueue().writeTo(writer);

        // Update last GPS location
        if (LicenseConfig.getInstance().isSdkMode() &&
                LicenseConfig.getInstance().isCompensationRoute() && !LicenseConfig.getInstance().isMonitorRegions() &&
                !LicenseConfig.getInstance().isDetectSpeed()) {
            // The last trail point becomes the trip state's last location, with altitude 0.0, only
            // when all four license conditions hold.
            LinkedList<LinkedList<Double>> points = dataCollector.getLatLngPairs();
            if (points != null && points.size() > 0) {
                LinkedList<Double> lastPoint = points.getLast();
                AppController.getInstance().getComponents()
                        .getTripState().setLastLocation(new GeoPoint(lastPoint.get(0), lastPoint.get(1), 0.0));
            }
        }

        // The event writer's miles value is copied into the trail recorder's tripMiles before
        // the recorder is stopped below.
        dataCollector.tripMiles = eventWriter.miles;

        // Logs the three memory figures from SdkUtils as one event line.
        long [] stats = SdkUtils.getMemoryStats();
        EventLogger.getInstance().logEvent(EventLogger.EventType.memory_status, "u:" + stats[0] + ", t:" + stats[1] + ", l:" + stats[2]);

        // Prepare route geofence
        sendRoute(endLocation);

        // The trail is read for the last location and the geofence before stop is called on it.
        BreakingData.BreakingEvents breakingEvents = breakingData.getBreakingEvents();
        long finalDistance = breakingData.getTracker().getTravelDistance();
        // Captured here because the background task builds the file name from it after this method
        // returns.
        final long detectionTs = eventWriter.getDetectionTs();
        // The end time passed is tripStartTime plus the tracker's last segment offset, the same
        // value buildSummary stores as lastSegTs.
        dataCollector.stop(tripDbId, finalDistance,
                tripStartTime, tripStartTime + breakingData.getTracker().getLastSegTs(), breakingEvents, breakingData.getStopInfo(), writer);

        if (recorder != null) {
            // Burst data goes into the JSON only when SDK mode created the recorder at start.
            recorder.writeBurstData(writer);
        }

        // Finalize JSON
        try {
            // The StringWriter holds complete JSON only after this close, and the background task
            // reads it only after that.
            writer.endObject();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Create trip logger with the activity recognition report
        AppSettings settings = AppController.getInstance().getComponents().getSettings();
        if (settings.getFeatureFlags().isTripRecordingEnabled()) {
            // A new logger is built only when trip recording is enabled; the activity report is
            // attached only if recognition is enabled as well.
            tripLogger = new ResearchTripReport(tripStartTime);
            if (stepTracker != null && settings.getFeatureFlags().isActivityRecognitionEnabled()) {
                tripLogger.setActivityRecognition(stepTracker.getReport());
            }
        }

        // File generation, report checking and upload run off the calling thread; the caller gets
        // no result here, only the callback afterwards.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String data = jsonWriter.toString();
                // Generate last json file in background thread
                String fileName = EventFileUtils.buildFileName(FileType.TRIP_INFO, detectionTs);
                new TripMetadataBuilder().generateTrip(fileName, data);
                if (motionRecorder != null) {
                    motionRecorder.verifyReport();
                }
                if (tripLogger != null) {
                    tripLogger.upload();
                }

                // Notify trip end has finished
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset reference time
                        TimeReference.getInstance().reset();

                        // A null callback is allowed; the time reference is still reset.
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a trip summary data object.
     */
    private TripTracker buildSummary(BreakingData breakingData, GeoPoint endLocation,
                                     int eventIndex, TripReport tripReport, long phoneInStart, long phoneInEnd) {

        breakingData.getTracker().getLastSegTs();

        // The summary starts from the trail and the timeline; every value below is copied in
        // through setters.
        TripTracker details = new TripTracker(context, dataCollector, timeline);

        // Null unless useAltitude was set and the device runs API 19 or later.
        details.setFixedLocation(getStartLocation());
        details.setLocationSource(sensorConfig);
        details.setSensorSource(tripReport);
        HashMap<String, Integer> flags = new HashMap<String, Integer>();
        // detectUserRole fills flags as it tests each role, so setFlags after it receives the
        // flight, bicycle, boat and train entries.
        details.setUserRole(detectUserRole(breakingData, flags));
        details.setFlags(flags);
        details.setSegmentStats(breakingData.getSegmentStats());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Step detector sessions are added only on API 19 or later.
            details.setStepDetectors(StepCounterDetectorService.drainSessions());
        }
        details.setLastLocation(endLocation);
        details.setMeanAccBucket((int) breakingData.getTracker().getMeanAccBucket());
        details.setAvgSpeed(breakingData.getTracker().getAverageSpeedMph());
        details.setMaxSpeed(breakingData.getTracker().getMaxSpeed());
        details.setMinSpeed(breakingData.getTracker().getSpeedMin());
        details.setDetector(AppController.getInstance().getComponents().getConfig().getSensorConfig());
        details.setSpeedAboveThreshold(breakingData.getTracker().getSpeedAboveThreshold());

        // Six accuracy bucket sums over adjoining bound pairs, each narrowed to int.
        details.setAccSum0to15((int) breakingData.getTracker().sumAccBuckets(0, 15));
        details.setAccSum16to30((int) breakingData.getTracker().sumAccBuckets(16, 30));
        details.setAccSum31to50((int) breakingData.getTracker().sumAccBuckets(31, 50));
        details.setAccSum51to65((int) breakingData.getTracker().sumAccBuckets(51, 65));
        details.setAccSum66to100((int) breakingData.getTracker().sumAccBuckets(66, 100));
        details.setAccSum101to1000((int) breakingData.getTracker().sumAccBuckets(101, 1000));

        details.setPeakAccA((float) breakingData.getTracker().getPeakAccuracy());
        details.setPeakLat(breakingData.getTracker().getPeakLat());
        details.setPeakLon(breakingData.getTracker().getPeakLon());

        details.setLastSegTs(tripStartTime + breakingData.getTracker().getLastSegTs());

        details.setWeightedSpeed(breakingData.getTracker().getWeightedSpeed());
        // The tracker's net value is multiplied by 1609.34, the metres in a mile, and truncated;
        // 2.5 becomes 4023.35 and then 4023.
        details.setDistanceMeters((int) (breakingData.getTracker().getSpeedNet() * 1609.34f));
        long total = breakingData.getTracker().getTotalSpeedBucket();
        long low = breakingData.getTracker().sumSpeedBuckets(0, 49);
        long high = breakingData.getTracker().sumSpeedBuckets(50, 1000);
        // Shares of the speed bucket total; low 30, high 70 and total 100 give 30.0 and 70.0. With
        // a total of 0, float division yields NaN or infinity instead of throwing.
        details.setLowSpeedPct((low * 100.0f) / total);
        details.setHighSpeedPct((high * 100.0f) / total);
        details.setDistanceSlow((int) breakingData.getTracker().getDistanceSlow());
        details.setSpeedSum0to15((int) breakingData.getTracker().sumSpeedBuckets(0, 15));
        details.setSpeedSum16to35((int) breakingData.getTracker().sumSpeedBuckets(16, 35));
        details.setSpeedSum36to55((int) breakingData.getTracker().sumSpeedBuckets(36, 55));
        details.setSpeedSum56to75((int) breakingData.getTracker().sumSpeedBuckets(56, 75));
        details.setSpeedSum76to1000((int) breakingData.getTracker().sumSpeedBuckets(76, 1000));

        // 151 slots: slots 0 to 149 each hold one unit-wide sum, so slot 3 holds
        // sumDurationBuckets(3, 4), and slot 150 collects everything from 150 to 1000.
        long[] buckets = new long[151];
        for (int i = 0; i < 150; ++i) {
            buckets[i] = breakingData.getTracker().sumDurationBuckets(i, i + 1);
        }
        buckets[150] = breakingData.getTracker().sumDurationBuckets(150, 1000);
        details.setDurationBuckets(buckets);
        details.setTravelDistance((int) breakingData.getTracker().getTravelDistance());

        details.setTotalAccBucket((int) breakingData.getTracker().getTotalAccBucket());
        details.setTotalSpeedBucket((int) breakingData.getTracker().getTotalSpeedBucket());

        // The same travel-distance-times-1000 limit used by collectEvents. findD feeds the turn
        // count and findC the turn events.
        long idxA = breakingData.getSampleBuffer().findA(breakingData.getTracker().getTravelDistance() * 1000);
        long idxB = breakingData.getSampleBuffer().findB(breakingData.getTracker().getTravelDistance() * 1000);
        long idxD = breakingData.getSampleBuffer().findD(breakingData.getTracker().getTravelDistance() * 1000);
        long idxC = breakingData.getSampleBuffer().findC(breakingData.getTracker().getTravelDistance() * 1000);

        details.setAccelCount((int) idxA);
        details.setBrakeCount((int) idxB);
        details.setTurnCount((int) idxD);
        details.setTurnEvents((int) idxC);

        // Passes the live concurrent map, so sightings recorded after this call are visible
        // through the summary.
        details.setFoundDevices(foundDevices);

        long startTs = breakingData.getSpeedStats().getStartTs();
        long endTs = breakingData.getSpeedStats().getEndTs();
        long pauseTs = breakingData.getAccelSummary().getPauseTs();
        long stopTs = breakingData.getAccelSummary().getStopTs();
        long resumeTs = breakingData.getAccelSummary().getResumeTs();
        // The threshold is the weighted speed, the same value given to setWeightedSpeed above.
        float thres = breakingData.getTracker().getWeightedSpeed();

        details.setTripStart(startTs);
        details.setTripEnd(endTs);
        details.setPauseTime(pauseTs);
        details.setStopTime(stopTs);
        details.setResumeTime(resumeTs);
        details.setThreshold(thres);
        details.setEventIndex(eventIndex);
        details.setBluetoothState(phoneUseMonitor);
        // Start and end receive callDurations[0] and callDurations[1], the seconds of other calls
        // and of type 1 or 2 calls.
        details.setStartMs(phoneInStart);
        details.setEndMs(phoneInEnd);

        // Throws if tripReport is null, so collectSegments must have run before endTrip.
        details.setPhoneUseDuration(tripReport.getPhoneUseDuration());

        return details;
    }


    /**
     * Retrieves the starting location if conditions are met.
     */
    private GeoPoint getStartLocation() {
        // tripOffset is used only here, as the time whose nearest trail point becomes the start
        // location.
        if (useAltitude && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return dataCollector.getNearestPoint(tripOffset);
        }
        return null;
    }

    /**
     * Sends recent route points to the geofence manager.
     */
    private void sendRoute(GeoPoint location) {
        // When no recent points are picked, the method returns without adding a geofence.
        LatLng[] points = GeofenceFactory.pickRecentPoints(dataCollector.getLatLngPairs(), location);
        if (points.length == 0) {
            return;
        }
        ArrayList<GeoPoint> result = new ArrayList<GeoPoint>(points.length);
        for (LatLng ll : points) {
            result.add(new GeoPoint(ll.latitude, ll.longitude, 0.0));
        }
        // Each point becomes a GeoPoint with altitude 0.0 before the list is registered under id
        // 105.
        GeofenceManager.addEventGeofence(105, result, AppController.getInstance().getContext());

    }


    /**
     * Detects user role (driver, bicycle, airplane, boat, train).
     */
    private BaseTripData.UserRole detectUserRole(BreakingData breakingData, HashMap<String, Integer> flags) {
        // Check for flight mode
        boolean isAirplane = breakingData.getFlags().isAirplaneMode();
        // Each later check can overwrite the role, so boat beats bicycle and bicycle beats
        // airplane, while flags record each test separately.
        BaseTripData.UserRole role = BaseTripData.UserRole.driver;
        if (isAirplane) role = BaseTripData.UserRole.airplain;
        flags.put("flight", isAirplane ? 1 : 0);

        float thres = breakingData.getTracker().getSpeedAboveThreshold();
        float maxSpeed = breakingData.getTracker().getMaxSpeed();
        // Elapsed time is measured to now, not to the trip end. A 25-minute trip with max speed 18
        // and threshold speed 12 passes with the defaults 20, 30, 5 and 20, since both speed
        // bounds are strict.
        boolean isBicycle = System.currentTimeMillis() - tripStartTime > ResourceConfig.getIntegerResource("bicycle_trip_duration_min", 20, context) * 60 * 1000
                && maxSpeed < ResourceConfig.getIntegerResource("bicycle_max_speed_limit", 30, context)
                && thres > ResourceConfig.getIntegerResource("bicycle_min_speed", 5, context)
                && thres < ResourceConfig.getIntegerResource("bicycle_max_speed", 20, context);
        if (isBicycle) role = BaseTripData.UserRole.bicycle;
        flags.put("bicycle", isBicycle ? 1 : 0);

        // The sampling and the water check run only when at least one point is recorded; with
        // none, the boat flag is 2 (unknown), as when no sampled point can be looked up. With
        // 10 points, the indices taken are 5, 2, 7, 1 and 8, so five spread-out fixes are checked
        // for water.
        LinkedList<LinkedList<Double>> latLngPairs = dataCollector.getLatLngPairs();
        int dataSize = latLngPairs.size();
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>(5);
        // Only a detectBoat result of 1 sets the boat role; 2 is kept when the trail is empty.
        int isBoat = 2;
        if (dataSize > 0) {
            latLngs.add(new LatLng(latLngPairs.get(dataSize / 2).get(0), latLngPairs.get(dataSize / 2).get(1)));
            latLngs.add(new LatLng(latLngPairs.get(dataSize / 4).get(0), latLngPairs.get(dataSize / 4).get(1)));
            latLngs.add(new LatLng(latLngPairs.get(3 * dataSize / 4).get(0), latLngPairs.get(3 * dataSize / 4).get(1)));
            latLngs.add(new LatLng(latLngPairs.get(dataSize / 8).get(0), latLngPairs.get(dataSize / 8).get(1)));
            latLngs.add(new LatLng(latLngPairs.get(7 * dataSize / 8).get(0), latLngPairs.get(7 * dataSize / 8).get(1)));

            BreakingData.TripSettings tripSettings = new BreakingData.TripSettings(latLngs);
            isBoat = tripSettings.detectBoat(context);
        }
        if (isBoat == 1) {
            role = BaseTripData.UserRole.boat;
        }
        flags.put("boat", isBoat);

        // The train flag is always stored as 2, and this method never sets a train role.
        int isTrain = 2;
        flags.put("train", isTrain);

        return role;
    }

    /**
     * Aggregates event segments and phone use events.
     */
    public void collectSegments(BreakingData breakingData) {
        LinkedList<TimeSegment> orientSegments = new LinkedList<>();
        LinkedList<TimeSegment> screenSegments = new LinkedList<>();
        LinkedList<TimeSegment> speedSegments = new LinkedList<>();
        LinkedList<TimeSegment> orientScreenSegments = new LinkedList<>();
        LinkedList<TimeSegment> allSegments = new LinkedList<>();
        LinkedList<TimeSegment> allAndEventsSegments = new LinkedList<>();

        // Each orientation interval is registered with addFirst, and the count it returns is kept
        // as the segment's added value.
        int count = breakingData.getOrientSegments().getIntervalCount();
        for (int i = 0; i < count; ++i) {
            long s = breakingData.getOrientSegments().getIntervalStart(i);
            long e = breakingData.getOrientSegments().getIntervalEnd(i);
            int n = breakingData.getEventStats().addFirst(s, e);
            orientSegments.add(new TimeSegment(tripStartTime + s, tripStartTime + e, e - s, n));
        }

        // Screen intervals are registered with addSecond in the same way, and speed segments from
        // the tracker with addThird.
        int screenSegmentCount = breakingData.getScreenSegments().getIntervalCount();
        for (int i = 0; i < screenSegmentCount; ++i) {
            long s = breakingData.getScreenSegments().getStartTime(i);
            long e = breakingData.getScreenSegments().getEndTime(i);
            int n = breakingData.getEventStats().addSecond(s, e);
            screenSegments.add(new TimeSegment(tripStartTime + s, tripStartTime + e, e - s, n));
        }

        int speedSegmentCount = breakingData.getTracker().getSegmentCount();
        for (int i = 0; i < speedSegmentCount; ++i) {
            long s = breakingData.getTracker().getSegmentStart(i);
            long e = breakingData.getTracker().getSegmentEnd(i);
            int n = breakingData.getEventStats().addThird(s, e);
            speedSegments.add(new TimeSegment(tripStartTime + s, tripStartTime + e, e - s, n));
        }

        // Runs after all three add loops, and merged intervals are read only after it; the
        // orientation and screen intersection is exported without added counts.
        breakingData.getEventStats().intersectSecondWithFirst();

        int mergedCount = breakingData.getEventStats().getMergedCount();
        for (int i = 0; i < mergedCount; ++i) {
            long s = breakingData.getEventStats().getMergedStart(i);
            long e = breakingData.getEventStats().getMergedEnd(i);
            orientScreenSegments.add(new TimeSegment(tripStartTime + s, tripStartTime + e, e - s));
        }

        // Intersects the merged result with the speed intervals registered by addThird, giving the
        // all segments below.
        breakingData.getEventStats().intersectMergedWithThird();
        int resultCount = breakingData.getEventStats().getResultCount();
        List<DistractedDrivingEvent> phoneEvents = new ArrayList<>();

        for (int i = 0; i < resultCount; ++i) {
            long s = breakingData.getEventStats().getResultStart(i);
            long e = breakingData.getEventStats().getResultEnd(i);
            allSegments.add(new TimeSegment(tripStartTime + s, tripStartTime + e, e - s));
        }

        long totalDistance = breakingData.getTracker().getTravelDistance();
        LocationSampleLists buffer = breakingData.getSampleBuffer();
        // Lengths are capped by the travel distance in milliseconds; Math.max turns a negative
        // count into an empty array, and the loop then does not run.
        long length = buffer.findA(totalDistance * 1000);
        long[] rangeA = new long[Math.max(0, (int) length)];
        for (int i = 0; i < length; ++i) {
            rangeA[i] = breakingData.getSampleBuffer().getTimeA(i);
        }
        long lengthB = buffer.findB(totalDistance * 1000);
        long[] rangeB = new long[Math.max(0, (int) lengthB)];
        for (int i = 0; i < lengthB; ++i) {
            rangeB[i] = breakingData.getSampleBuffer().getTimeB(i);
        }
        // findC is paired with the D time series, the same pairing collectEvents uses for its
        // type-5 events.
        long lengthC = buffer.findC(totalDistance * 1000);
        long[] rangeC = new long[Math.max(0, (int) lengthC)];
        for (int i = 0; i < lengthC; ++i) {
            rangeC[i] = breakingData.getSampleBuffer().getTimeD(i);
        }
        breakingData.getEventStats().buildOutput(rangeA, rangeB, rangeC, (int) length, (int) lengthB, (int) lengthC);

        int myEventCount = breakingData.getEventStats().getOutputCount();
        long duration = 0;
        // Events starting after the limit are dropped and ends past it are clipped. With a limit
        // of 600, an event from 590000 to 612000 ms ends at 600000, lasts 10000 ms and adds 10
        // seconds.
        for (int i = 0; i < myEventCount; i++) {
            long s = breakingData.getEventStats().getOutputStart(i);
            long e = breakingData.getEventStats().getOutputEnd(i);
            DistractedDrivingEvent phoneUseEvent = new DistractedDrivingEvent(tripStartTime + s);
            if (s / 1000 <= breakingData.getTracker().getTravelDistance()) {
                if (e / 1000 > breakingData.getTracker().getTravelDistance()) {
                    e = breakingData.getTracker().getTravelDistance() * 1000;
                }
                phoneUseEvent.setDuration(e - s);
                // Integer division per event drops any part of a second before the event is added
                // to the total.
                duration += (e - s) / 1000;
                phoneEvents.add(phoneUseEvent);
                allAndEventsSegments.add(new TimeSegment(tripStartTime + s, tripStartTime + e, e - s));
            }
        }

        LinkedList<Long> timestamps = dataCollector.getTimestamps();
        LinkedList<LinkedList<Double>> locations = dataCollector.getLatLngPairs();
        LinkedList<Integer> elevations = dataCollector.getAltitudes();
        LinkedList<Double> accs =dataCollector.getSpeeds();;

        if (timestamps.size()==0 || locations.size()==0 || phoneEvents.size() == 0) {
            tripData  = new TripReport();
        }

        for (DistractedDrivingEvent event : phoneEvents) {
            if (timestamps.size() == 0 || locations.size() == 0) {
                continue;
            }
            // Each event is mapped to the trail index nearest its start and end, and position,
            // altitude and maximum speed are read from those indices.
            int indexStart  = MathUtils.binarySearchNearest(timestamps, event.getStartTime());
            int indexEnd  = MathUtils.binarySearchNearest(timestamps, event.getStartTime() + event.getDuration());
            LinkedList<Double> startLatLon =locations.get(indexStart);
            LinkedList<Double> endLatLon = locations.get(indexEnd);
            float myMaxAccelerationValue=(float)MathUtils.maxInRange(accs, indexStart, indexEnd);
            // Duration is rounded to whole seconds and then bucketed, so 45400 ms becomes 45 and
            // then bucket 2.
            int durationBucket = durationBucket(Math.round(event.getDuration() / 1000.f));
            eventWriter.addWalkingEvent(event.getStartTime(),
                    event.getDuration(), durationBucket, myMaxAccelerationValue,
                    startLatLon.get(0),
                    startLatLon.get(1),
                    elevations.get(indexStart),
                    endLatLon.get(0),
                    endLatLon.get(1));
        }

        // A new report replaces tripData on every call, so only the last processTrip's segments
        // reach endTrip.
        TripReport tripReport = new TripReport();
        tripReport.setAllSegments(allSegments);
        tripReport.setAllAndEventsSegments(allAndEventsSegments);
        tripReport.setOrientSegments(orientSegments);
        tripReport.setSpeedSegments(speedSegments);
        tripReport.setScreenSegments(screenSegments);
        tripReport.setOrientScreenSegments(orientScreenSegments);
        tripReport.setPhoneUseDuration(duration);
        tripData = tripReport;
    }

    /**
     * Collects sensor events from the sample buffer.
     */
    public void collectEvents(BreakingData breakingData) {

        // All five counts use the same limit, the travel distance times 1000 as milliseconds.
        long totalDistance = breakingData.getTracker().getTravelDistance();
        LocationSampleLists buffer = breakingData.getSampleBuffer();
        long lengthA = buffer.findA(totalDistance * 1000);
        long lengthB = buffer.findB(totalDistance * 1000);
        long lengthD = buffer.findD(totalDistance * 1000);
        long lengthC = buffer.findC(totalDistance * 1000);
        long lengthE = buffer.findE(totalDistance * 1000);

        // Append sample buffer items to output writer
        for (int i = 0; i < lengthA; ++i) {
            eventWriter.addSensorEvent(1, tripStartTime + breakingData.getSampleBuffer().getTimeA(i),
                    breakingData.getSampleBuffer().getSpeedA(i), breakingData.getSampleBuffer().getAccuracyA(i),
                    breakingData.getSampleBuffer().getLatA(i), breakingData.getSampleBuffer().getLonA(i),
                    breakingData.getSampleBuffer().getBearingA(i), breakingData.getSampleBuffer().getFlagsA(i),
                    breakingData.getSampleBuffer().getWeightA(i));
        }
        for (int i = 0; i < lengthB; ++i) {
            eventWriter.addSensorEvent(2, tripStartTime + breakingData.getSampleBuffer().getTimeB(i),
                    breakingData.getSampleBuffer().getSpeedB(i), breakingData.getSampleBuffer().getAccuracyB(i),
                    breakingData.getSampleBuffer().getLatB(i), breakingData.getSampleBuffer().getLonB(i),
                    breakingData.getSampleBuffer().getBearingB(i), breakingData.getSampleBuffer().getFlagsB(i),
                    breakingData.getSampleBuffer().getWeightB(i));
        }
        for (int i = 0; i < lengthD; ++i) {
            eventWriter.addSensorEvent(3, tripStartTime + breakingData.getSampleBuffer().getTimeC(i),
                    breakingData.getSampleBuffer().getSpeedC(i), breakingData.getSampleBuffer().getAccuracyC(i),
                    breakingData.getSampleBuffer().getLatC(i), breakingData.getSampleBuffer().getLonC(i),
                    breakingData.getSampleBuffer().getBearingC(i), breakingData.getSampleBuffer().getFlagsC(i),
                    breakingData.getSampleBuffer().getWeightC(i));
        }
        for (int i = 0; i < lengthC; ++i) {
            eventWriter.addSensorEvent(5, tripStartTime + breakingData.getSampleBuffer().getTimeD(i),
                    breakingData.getSampleBuffer().getSpeedD(i), breakingData.getSampleBuffer().getAccuracyD(i),
                    breakingData.getSampleBuffer().getLatD(i), breakingData.getSampleBuffer().getLonD(i),
                    breakingData.getSampleBuffer().getBearingD(i), breakingData.getSampleBuffer().getFlagsD(i),
                    breakingData.getSampleBuffer().getWeightD(i));
        }
        // Series E goes to addTripEvent with its own extra fields instead of addSensorEvent.
        for (int i = 0; i < lengthE; ++i) {
            eventWriter.addTripEvent(
                    breakingData.getSampleBuffer().getTimeE(i) + tripStartTime,
                    breakingData.getSampleBuffer().getSpeedE(i),
                    breakingData.getSampleBuffer().getAccuracyE(i),
                    breakingData.getSampleBuffer().getFlagE(i),
                    breakingData.getSampleBuffer().getStampE(i),
                    breakingData.getSampleBuffer().getLatE(i),
                    breakingData.getSampleBuffer().getLonE(i),
                    breakingData.getSampleBuffer().getAltE(i),
                    breakingData.getSampleBuffer().getBiasE(i),
                    breakingData.getSampleBuffer().getScaleE(i)
            );
        }
    }

    public void recordEvent(SensorSample event) {
        // Call events become driving events and phone-use events become walking events; any other
        // type is ignored.
        switch (event.phoneEvent) {
            case CALL_EVENT_S:
                eventWriter.addDrivingEvent(event.timestamp, event.mode, event.sampleCount, event.sensorIndex, event.flags,
                        event.location.getLat(), event.location.getLon(), event.location.getAltitude(),
                        event.previousLocation.getLat(), event.previousLocation.getLon(),
                        event.state);
                break;
            case PHONE_USE_EVENT_S:
                eventWriter.addWalkingEvent(event.timestamp, event.mode, event.sensorIndex, event.state,
                        event.location.getLat(), event.location.getLon(), event.location.getAltitude(),
                        event.previousLocation.getLat(), event.previousLocation.getLon());
            default:
                break;
        }
    }

    /**
     * Records phone call events that lie inside the trip.
     */
    public void recordCalls(BreakingData breakingData) {
        LinkedList<Long> timestamps = dataCollector.getTimestamps();
        LinkedList<LinkedList<Double>> locations = dataCollector.getLatLngPairs();
        LinkedList<Integer> elevations = dataCollector.getAltitudes();
        LinkedList<Double> accs =dataCollector.getSpeeds();;

        // Call events are built from the Bluetooth monitor's event log.
        List<PhoneCallEvent> eventList = new EventAggregator().buildEvents(bluetoothMonitor.getEventLog());

        if (timestamps.size()==0 || locations.size()==0 || eventList.size() == 0) {
            callDurations = new long[2];
            callDurations[0] = 0;
            callDurations[1] = 0;
        }

        long durationOther = 0;
        long durationHandset = 0;
        int filtered =0;
        for (PhoneCallEvent event : eventList) {
            // Calls starting after the trip end are counted and skipped. Calls that run past it
            // are shortened in place by isCallOutsideTrip before their seconds are summed.
            if (isCallOutsideTrip(breakingData, event)) {
                filtered++;
                continue;
            }
            // Levels 1 and 2 go to the handset total and all other levels to the other total; a
            // 95000 ms call at level 2 adds 95.
            int type = MathUtils.resolveRateLevel(event.getAccessories());
            if (type == 1 || type == 2) {
                durationHandset += event.getDuration() / 1000;
            } else {
                durationOther += event.getDuration() / 1000;
            }

            if (timestamps.size() == 0 || locations.size() == 0) {
                continue;
            }
            // The call's clipped end is mapped to its nearest trail index, and the maximum speed
            // between the two indices is passed on.
            int indexStart  = MathUtils.binarySearchNearest(timestamps, event.getStartTime());
            int indexEnd  = MathUtils.binarySearchNearest(timestamps, event.getStartTime() + event.getDuration());
            double myMaxAccelerationValue=MathUtils.maxInRange(accs, indexStart, indexEnd);
            LinkedList<Double> startLatLon =locations.get(indexStart);
            LinkedList<Double> endLatLon = locations.get(indexEnd);
            eventWriter.addDrivingEvent(event.getStartTime(), event.getDuration(), event.getType(), type,
                    MathUtils.sumBitFlags(event.getAccessories()),
                    startLatLon.get(0),
                    startLatLon.get(1),
                    elevations.get(indexStart),
                    endLatLon.get(0),
                    endLatLon.get(1),
                    myMaxAccelerationValue);
        }

        // The logged count leaves out the filtered calls.
        EventLogger.getInstance().logEvent(EventLogger.EventType.phone_calls_list, "count of phone call events: " + (eventList.size() - filtered));

        callDurations = new long[2];
        callDurations[0] = durationOther;
        callDurations[1] = durationHandset;
    }

    /**
     * Checks if the call falls outside of the trip timing.
     */
    private boolean isCallOutsideTrip(BreakingData breakingData, PhoneCallEvent event) {
        // The tracker's travel distance is used as seconds here: multiplied by 1000 and added to
        // tripStartTime, it gives the trip end.
        long durationSec = breakingData.getTracker().getTravelDistance();
        long durationMs = durationSec * 1000;
        long tripEnd = tripStartTime + durationMs;
        if (event.getStartTime() > tripEnd) {
            return true;
        }
        // With trip end 600000, a call at 590000 lasting 30000 ms is cut to 10000 ms and is kept.
        if (event.getStartTime() + event.getDuration() > tripEnd) {
            // Clip the call to the trip end
            event.setDuration(tripEnd - event.getStartTime());
        }
        return false;
    }


    /**
     * Categorizes phone use duration into time buckets.
     */
    private int durationBucket(long duration) {
        // Seconds up to 30, including zero and negative values, give 1; 31 to 60 give 2; anything
        // longer gives 3.
        if (duration <= 30) {
            return 1;
        }
        if (duration > 30 && duration <= 60) {
            return 2;
        }
        return 3;
    }

}
