package unnamed;

import android.content.Context;
import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A trip's analysis while it records: the GPS tracker (speed, distance, segments), the samples
 * buffer, the phone-orientation intervals (accelerometer), the gyroscope peaks, the screen-on
 * intervals and their intersection. The trip service feeds it samples; at trip end the trip
 * manager reads the results.
 */
public class BreakingData {

    /** Motion and GPS intervals found in the trip. */
    public static class BreakingEvents {

        public static class MotionInterval {
            public long start;
            public long end;
            public float peak;
            public long duration;

            public MotionInterval(long start, long end, float peak) {
                this.start = start;
                this.end = end;
                this.peak = peak;
                this.duration = end - start;
            }
        }

        public static class GpsInterval {
            public long start;
            public long end;
            public float peak;
            public float speed;
            public double distance;
            public int count;

            public GpsInterval(long start, long end, float peak, float speed, double distance, int count) {
                this.start = start;
                this.end = end;
                this.peak = peak;
                this.speed = speed;
                this.distance = distance;
                this.count = count;
            }
        }

        public final List<MotionInterval> accelIntervals = new ArrayList<>();
        public final List<MotionInterval> gyroIntervals = new ArrayList<>();
        public final List<GpsInterval> gpsIntervals = new ArrayList<>();

        public void clear() {
            accelIntervals.clear();
            gyroIntervals.clear();
            gpsIntervals.clear();
        }
    }

    /** Interval lists, interval statistics and events noted while recording. */
    public static class IntervalInfo {
        public final Map<String, List<String>> lists = new HashMap<>();
        public final Map<String, long[]> stats = new HashMap<>();
        public final List<String> events = new ArrayList<>();

        void add(String list, String value) {
            List<String> l = lists.get(list);
            if (l == null) {
                l = new ArrayList<>();
                lists.put(list, l);
            }
            l.add(value);
        }

        public void clear() {
            lists.clear();
            stats.clear();
            events.clear();
        }
    }

    /** First and last GPS time of the trip (ms from the trip's time base). */
    public static class SpeedStats {
        private long startTs;
        private long endTs;

        public long getStartTs() { return startTs; }
        public long getEndTs() { return endTs; }
    }

    /** When the phone-orientation recording was paused, stopped and resumed (0: never). */
    public static class AccelSummary {
        private long pauseTs;
        private long stopTs;
        private long resumeTs;

        public long getPauseTs() { return pauseTs; }
        public long getStopTs() { return stopTs; }
        public long getResumeTs() { return resumeTs; }
    }

    /** Conditions seen during the trip. */
    public static class Flags {
        private boolean airplaneMode;

        public boolean isAirplaneMode() { return airplaneMode; }
    }

    /** Sample points of a trip, checked for water (a trip by boat). */
    public static class TripSettings {
        private final List<LatLng> points;

        public TripSettings(List<LatLng> points) {
            this.points = points;
        }

        /**
         * 1 when most points have an address that names no locality nor thoroughfare (open water),
         * 0 when most are on land, 2 when the geocoder can't tell.
         */
        public int detectBoat(Context context) {
            int water = 0;
            int land = 0;
            for (LatLng p : points) {
                Address a = GeocodeQueue.reverseGeocode(p, context);
                if (a == null) {
                    continue;
                }
                if (a.getLocality() == null && a.getThoroughfare() == null && a.getFeatureName() != null) {
                    water++;
                } else {
                    land++;
                }
            }
            if (water + land == 0) {
                return 2;
            }
            return water > land ? 1 : 0;
        }
    }

    private final long timeBase;
    private final long tripStart;
    private final boolean realData;
    private final GpsTracker tracker = new GpsTracker();
    private final LocationSampleLists sampleBuffer = new LocationSampleLists();
    private final AccelIntervals orientSegments = new AccelIntervals();
    private final GyroBuffer gyroRecorder = new GyroBuffer();
    private final ScreenIntervalTracker screenSegments = new ScreenIntervalTracker();
    private final IntervalIntersector eventStats = new IntervalIntersector();
    private final BreakingEvents breakingEvents = new BreakingEvents();
    private final IntervalInfo stopInfo = new IntervalInfo();
    private final SpeedStats speedStats = new SpeedStats();
    private final AccelSummary accelSummary = new AccelSummary();
    private final Flags flags = new Flags();
    private final DrivingConfig sampleRates;
    private float speed;
    private boolean finished;

    /**
     * timeBase: wall time the sample offsets count from; tripStart: the trip's start (ms);
     * realData: false for a simulated trip.
     */
    public BreakingData(long timeBase, long tripStart, boolean realData) {
        this.timeBase = timeBase;
        this.tripStart = tripStart;
        this.realData = realData;
        this.sampleRates = AppController.getInstance().getComponents().getConfig().getSensorConfig();
        tracker.setClockOffset(timeBase);
        orientSegments.setUtcOffset(timeBase);
        gyroRecorder.setTimeOffset(timeBase);
        screenSegments.setTimeOffset(timeBase);
        eventStats.setUtcOffset(timeBase);
        flags.airplaneMode = NetworkUtils.isAirplaneModeOn(AppController.getInstance().getContext());
    }

    /** An accelerometer sample (m/s2) at ts (ms offset); interval is the sampling interval used. */
    public void addAccelSample(float[] values, long ts, int interval) {
        if (finished) {
            return;
        }
        orientSegments.addSample(ts, values[0], values[1], values[2]);
    }

    public void addGyroSample(float[] values, long ts) {
        if (finished) {
            return;
        }
        gyroRecorder.addSampleIfActive(ts, values[0], values[1], values[2]);
    }

    /** A GPS fix: its time offset, delivery offset, speed (mph), bearing, accuracy and position. */
    public void addLocationSample(long ts, long delivery, float speed, float bearing, float accuracy,
                                  double lat, double lon, double altitude) {
        if (finished) {
            return;
        }
        if (speedStats.startTs == 0) {
            speedStats.startTs = ts;
        }
        speedStats.endTs = ts;
        tracker.processGpsFix(ts, delivery, speed, bearing, accuracy, lat, lon, bearing);
        stopInfo.add("saveGpsRD", ts + "," + speed + "," + accuracy);
    }

    /** Screen on (1) or off (0) at ts (ms offset). */
    public void addScreenState(long ts, int state) {
        screenSegments.addSample(ts, state);
        stopInfo.events.add("screen:" + ts + ":" + state);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Ends the recording: the intervals found become the trip's breaking events. */
    public void finishCollection() {
        if (finished) {
            return;
        }
        finished = true;
        long now = System.currentTimeMillis() - timeBase;
        tracker.finalizeTrip(now);
        orientSegments.cutIntervals(now);
        orientSegments.stop();
        gyroRecorder.stop();
        accelSummary.stopTs = now;
        for (int i = 0; i < orientSegments.getIntervalCount(); i++) {
            long s = orientSegments.getIntervalStart(i);
            long e = orientSegments.getIntervalEnd(i);
            breakingEvents.accelIntervals.add(new BreakingEvents.MotionInterval(s, e, 0f));
            stopInfo.add("saveAccRD", s + "," + e);
            eventStats.addFirst(s, e);
        }
        for (int i = 0; i < screenSegments.getIntervalCount(); i++) {
            eventStats.addSecond(screenSegments.getStartTime(i), screenSegments.getEndTime(i));
        }
        for (int i = 0; i < tracker.getSegmentCount(); i++) {
            long s = tracker.getSegmentStart(i);
            long e = tracker.getSegmentEnd(i);
            breakingEvents.gpsIntervals.add(new BreakingEvents.GpsInterval(s, e, tracker.getMaxSpeed(), speed, 0, 0));
        }
        stopInfo.stats.put("accel", new long[]{orientSegments.getIntervalCount(), tripStart});
        stopInfo.stats.put("gps", new long[]{tracker.getSegmentCount(), tracker.getTravelDistance()});
        stopInfo.events.add("real:" + realData);
    }

    /** Drops the recorders' buffers. */
    public void release() {
        orientSegments.reset();
        gyroRecorder.reset();
        screenSegments.reset();
        eventStats.reset();
    }

    public DrivingConfig getSampleRates() { return sampleRates; }
    public GpsTracker getSummary() { return tracker; }
    public GpsTracker getTracker() { return tracker; }
    public GpsTracker getSegmentStats() { return tracker; }
    public LocationSampleLists getSampleBuffer() { return sampleBuffer; }
    public AccelIntervals getAccelRecorder() { return orientSegments; }
    public GyroBuffer getGyroRecorder() { return gyroRecorder; }
    public AccelIntervals getOrientSegments() { return orientSegments; }
    public ScreenIntervalTracker getScreenSegments() { return screenSegments; }
    public IntervalIntersector getEventStats() { return eventStats; }
    public BreakingEvents getBreakingEvents() { return breakingEvents; }
    public IntervalInfo getStopInfo() { return stopInfo; }
    public SpeedStats getSpeedStats() { return speedStats; }
    public AccelSummary getAccelSummary() { return accelSummary; }
    public Flags getFlags() { return flags; }
}
