/*
 * Holds the state of one trip as fields with accessors. The Android context, the GpsTrailRecorder
 * and the TripEventLog are fixed by the constructor. Every other value, from sensor sources and
 * event counters to positions, timing and the trip summary, is set by other classes and read back
 * later. Most accessors store or return a field unchanged, so what a reader sees depends only on
 * which setters ran before. The derived readers are the mile conversion, the per-speed lookup, the
 * average GPS accuracy and the route start and end points.
 */
package unnamed;

import android.content.Context;

import com.pririvia.co.de.eng.StepCounterDetectorService;
import com.pririvia.v3.model.BaseTripData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripTracker {

    /**
     * Step sessions, step counts and the gyro statistics map are held by reference, as the caller
     * passes them.
     */
    private List<StepCounterDetectorService.StepSession> stepDetectors;
    private HashMap<String, Integer> stepCounts;
    private Map<String, TripManager.FoundDeviceData> gyroStats;
    private Context context;

    /**
     * Writes labelled lines to a BufferedWriter. While writer is null each call does nothing, so
     * logging calls can stay in place without a file.
     */
    public static class DebugLog
    {
        private BufferedWriter writer;
        
        /**
         * An empty label writes the message alone, and any other label writes "label: message";
         * for example, ("speed", "42") gives speed: 42. The label must not be null because isEmpty
         * is called on it. Each line ends with BufferedWriter.newLine, the platform line
         * separator. An IOException is printed and not passed on to the caller.
         */
        public void writeLine(String label, String message) {
            try {
                if (writer == null) {
                    return;
                }
                
                if (label.isEmpty()) {
                    writer.write(message);
                } else {
                    writer.write(label + ": " + message);
                }
                
                writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private int eventIndex;
    private int eventTotal;
    /**
     * The trail recorder passed to the constructor; getAvgGpsAccuracy and getRouteStartPoint read
     * its points.
     */
    private GpsTrailRecorder sink;

    private BatteryEventLog bluetoothState;
    private TripManager.TripReport sensorSource;
    private GpsModeTimer locationSource;
    
    private GeoPoint lastLocation;
    
    /**
     * Defaults to driver, so getUserRoleCode and getTransportationMode report the driver role
     * until setUserRole is called.
     */
    private BaseTripData.UserRole userRole = BaseTripData.UserRole.driver;
    private GeoPoint fixedLocation;
    private int speedBucket;

    private DrivingConfig detector;
    private TripEventLog eventLog;

    /**
     * Only these three references are set here. Every other field keeps its Java default (0 or
     * null) or its initializer until a setter runs, so a fresh tracker returns null from
     * getSensorSource and getLocationSource.
     */
    public TripTracker(Context context, GpsTrailRecorder writer, TripEventLog eventsLog) {
        this.context = context;
        this.sink = writer;
        this.eventLog = eventsLog;
    }

    public int getEventIndex() {
        return eventIndex;
    }

    public void setEventIndex(int eventIndex) {
        this.eventIndex = eventIndex;
    }

    public int getEventTotal() {
        return eventTotal;
    }

    public GeoPoint getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(GeoPoint lastLocation) {
        this.lastLocation = lastLocation;
    }

    public GpsModeTimer getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(GpsModeTimer locationSource) {
        this.locationSource = locationSource;
    }

    public BatteryEventLog getBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(BatteryEventLog bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public TripManager.TripReport getSensorSource() {
        return sensorSource;
    }

    public void setSensorSource(TripManager.TripReport sensorSource) {
        this.sensorSource = sensorSource;
    }

    public HashMap<String, Integer> getStepCounts() {
        return stepCounts;
    }

    public void setStepCounts(HashMap<String, Integer> stepCounts) {
        this.stepCounts = stepCounts;
    }

    /**
     * Converts the stored role through BaseTripData.codeFromRole; the mapping from role to number
     * lives there.
     */
    public int getUserRoleCode() {
        return BaseTripData.codeFromRole(userRole);
    }

    public void setUserRole(BaseTripData.UserRole userRole) {
        this.userRole = userRole;
    }

    public GeoPoint getFixedLocation() {
        return fixedLocation;
    }

    public void setFixedLocation(GeoPoint fixedLocation) {
        this.fixedLocation = fixedLocation;
    }

    public int getSpeedBucket() {
        return speedBucket;
    }

    public void setSpeedBucket(int speedBucket) {
        this.speedBucket = speedBucket;
    }

    public List<StepCounterDetectorService.StepSession> getStepDetectors() {
        return stepDetectors;
    }

    public void setStepDetectors(List<StepCounterDetectorService.StepSession> stepDetectors) {
        this.stepDetectors = stepDetectors;
    }

    public Map<String, TripManager.FoundDeviceData> getGyroStats() {
        return gyroStats;
    }

    public void setGyroStats(Map<String, TripManager.FoundDeviceData> gyroStats) {
        this.gyroStats = gyroStats;
    }

    public DrivingConfig getDetector() {
        return detector;
    }

    public void setDetector(DrivingConfig detector) {
        this.detector = detector;
    }
    
    private long startTimeMs;

    /**
     * These timing fields and threshold are package-private and have setters only, so classes in
     * this package read them directly.
     */
    long tripStart;
    long tripEnd;

    long pauseTime;
    long stopTime;
    long resumeTime;

    float threshold;

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public void setTripStart(long tripStart) {
        this.tripStart = tripStart;
    }

    public void setTripEnd(long tripEnd) {
        this.tripEnd = tripEnd;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    private int eventCount;

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    private int phoneEvents;
    private int turnEvents;
    private int stopEvents;
    private int brakeCount;
    private int turnCount;
    private int accelCount;
    private int phoneCount;
    private int stopCount;
    private int overspeedCount;
    private int harshCount;

    public int getPhoneEvents() {
        return phoneEvents;
    }

    public void setPhoneEvents(int phoneEvents) {
        this.phoneEvents = phoneEvents;
    }

    public int getTurnEvents() {
        return turnEvents;
    }

    public void setTurnEvents(int turnEvents) {
        this.turnEvents = turnEvents;
    }

    public int getStopEvents() {
        return stopEvents;
    }

    public void setStopEvents(int stopEvents) {
        this.stopEvents = stopEvents;
    }

    public int getBrakeCount() {
        return brakeCount;
    }

    public void setBrakeCount(int brakeCount) {
        this.brakeCount = brakeCount;
    }

    public int getTurnCount() {
        return turnCount;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }

    public int getAccelCount() {
        return accelCount;
    }

    public void setAccelCount(int accelCount) {
        this.accelCount = accelCount;
    }

    public int getPhoneCount() {
        return phoneCount;
    }

    public void setPhoneCount(int phoneCount) {
        this.phoneCount = phoneCount;
    }

    public int getStopCount() {
        return stopCount;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public int getOverspeedCount() {
        return overspeedCount;
    }

    public void setOverspeedCount(int overspeedCount) {
        this.overspeedCount = overspeedCount;
    }

    public int getHarshCount() {
        return harshCount;
    }

    public void setHarshCount(int harshCount) {
        this.harshCount = harshCount;
    }


    public Context getContext() {
        return context;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setFixTimeMs(long ms) {
        fixTimeMs = ms;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public GpsTrailRecorder getSink() {
        return sink;
    }

    public TripEventLog getEventLog() {
        return eventLog;
    }

    private float gyroMax;
    private float accelMin;
    private float speedAvg;

    public float getGyroMax() {
        return gyroMax;
    }

    public void setGyroMax(float gyroMax) {
        this.gyroMax = gyroMax;
    }

    public float getAccelMin() {
        return accelMin;
    }

    public void setAccelMin(float accelMin) {
        this.accelMin = accelMin;
    }

    public float getSpeedAvg() {
        return speedAvg;
    }

    public void setSpeedAvg(float speedAvg) {
        this.speedAvg = speedAvg;
    }

    private int lowSpeedCount;
    private int midSpeedCount;
    private int highSpeedCount;
    private int idleCount;
    private int parkCount;

    public int getLowSpeedCount() {
        return lowSpeedCount;
    }

    public void setLowSpeedCount(int lowSpeedCount) {
        this.lowSpeedCount = lowSpeedCount;
    }

    public int getMidSpeedCount() {
        return midSpeedCount;
    }

    public void setMidSpeedCount(int midSpeedCount) {
        this.midSpeedCount = midSpeedCount;
    }

    public int getHighSpeedCount() {
        return highSpeedCount;
    }

    public void setHighSpeedCount(int highSpeedCount) {
        this.highSpeedCount = highSpeedCount;
    }

    public int getIdleCount() {
        return idleCount;
    }

    public void setIdleCount(int idleCount) {
        this.idleCount = idleCount;
    }

    public int getParkCount() {
        return parkCount;
    }

    public void setParkCount(int parkCount) {
        this.parkCount = parkCount;
    }

    private long[] timestamps;
    private int sampleCount;
    private int speedSamples;
    private int sampleIndex;

    /**
     * Indexes the array stored by setTimestamps directly. Before that call it throws
     * NullPointerException, and an index outside 0 to length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public long getTimestamp(int index) {
        return timestamps[index];
    }

    public void setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public int getSpeedSamples() {
        return speedSamples;
    }

    public void setSpeedSamples(int speedSamples) {
        this.speedSamples = speedSamples;
    }

    public int getSampleIndex() {
        return sampleIndex;
    }

    public void setSampleIndex(int sampleIndex) {
        this.sampleIndex = sampleIndex;
    }

    /**
     * Position and motion values are stored as set. getEndLatitude and the related getters read
     * lastLocation, not these fields.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    
    private int distanceMeters;
    private float maxAccel;
    private float avgSpeed;
    
    private float lastSpeed;
    private long lastFixTime;
    private long fixTimeMs;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Converts with the factor 0.000621371, so 1609 m gives about 0.99979 miles; the int is
     * widened to float before multiplying.
     */
    public float getDistanceMiles() {
        return distanceMeters * 0.000621371f;
    }
    
    public int getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public float getMaxAccel() {
        return maxAccel;
    }

    public void setMaxAccel(float maxAccel) {
        this.maxAccel = maxAccel;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getLastSpeed() {
        return lastSpeed;
    }

    public void setLastSpeed(float lastSpeed) {
        this.lastSpeed = lastSpeed;
    }

    public long getLastFixTime() {
        return lastFixTime;
    }

    public void setLastFixTime(long lastFixTime) {
        this.lastFixTime = lastFixTime;
    }

    public long getFixTimeMs() {
        return fixTimeMs;
    }

    private long timeOffset;

    public long getTimeOffset() {
        return timeOffset;
    }

    // ---- the trip summary written by TripManager.buildSummary and read by TripSessionBuilder
    private HashMap<String, Integer> flags = new HashMap<>();
    private GpsTracker segmentStats;
    private int meanAccBucket;
    /**
     * maxSpeed is returned both by getMaxSpeed and by getMaxValue.
     */
    private float maxSpeed;
    private float minSpeed;
    private float speedAboveThreshold;
    /**
     * Six GPS accuracy bands in metres, filled by setAccSum0to15 through setAccSum101to1000 as
     * slots 0 to 5 and read by the getGpsAccuracyCount getters. The setter and getter names label
     * the lower bounds differently but use the same slot; for example, setAccSum16to30 and
     * getGpsAccuracyCount15to30 both use slot 1.
     */
    private int[] accSums = new int[6];
    /**
     * Five speed bands, filled by setSpeedSum0to15 through setSpeedSum76to1000 as slots 0 to 4 and
     * read by the getSpeedBand getters in the same order.
     */
    private int[] speedSums = new int[5];
    private float peakAccA;
    private double peakLat;
    private double peakLon;
    private long lastSegTs;
    /**
     * weightedSpeed, highSpeedPct and lowSpeedPct reach the rating engine unchanged through
     * getWeightedSum and the two blend getters.
     */
    private float weightedSpeed;
    private float lowSpeedPct;
    private float highSpeedPct;
    private int distanceSlow;
    /**
     * Empty until setDurationBuckets runs, and getSecondsAtSpeed returns 0 for any speed while it
     * is empty.
     */
    private long[] durationBuckets = new long[0];
    private int travelDistance;
    private int totalAccBucket;
    private int totalSpeedBucket;
    /**
     * Starts as an empty map, so getBtScanData returns an empty map rather than null until
     * setFoundDevices replaces it.
     */
    private Map<String, TripManager.FoundDeviceData> foundDevices = new HashMap<>();
    private long startMs;
    private long endMs;
    private long phoneUseDuration;

    /**
     * These setters replace fields or references as given. setFlags and setFoundDevices swap the
     * whole map rather than merge into it, and arrays and maps are kept by reference, not copied.
     */
    public void setFlags(HashMap<String, Integer> flags) { this.flags = flags; }
    public void setSegmentStats(GpsTracker segmentStats) { this.segmentStats = segmentStats; }
    public void setMeanAccBucket(int v) { meanAccBucket = v; }
    public void setMaxSpeed(float v) { maxSpeed = v; }
    public void setMinSpeed(float v) { minSpeed = v; }
    public void setSpeedAboveThreshold(float v) { speedAboveThreshold = v; }
    public void setAccSum0to15(int v) { accSums[0] = v; }
    public void setAccSum16to30(int v) { accSums[1] = v; }
    public void setAccSum31to50(int v) { accSums[2] = v; }
    public void setAccSum51to65(int v) { accSums[3] = v; }
    public void setAccSum66to100(int v) { accSums[4] = v; }
    public void setAccSum101to1000(int v) { accSums[5] = v; }
    public void setSpeedSum0to15(int v) { speedSums[0] = v; }
    public void setSpeedSum16to35(int v) { speedSums[1] = v; }
    public void setSpeedSum36to55(int v) { speedSums[2] = v; }
    public void setSpeedSum56to75(int v) { speedSums[3] = v; }
    public void setSpeedSum76to1000(int v) { speedSums[4] = v; }
    public void setPeakAccA(float v) { peakAccA = v; }
    public void setPeakLat(double v) { peakLat = v; }
    public void setPeakLon(double v) { peakLon = v; }
    public void setLastSegTs(long v) { lastSegTs = v; }
    public void setWeightedSpeed(float v) { weightedSpeed = v; }
    public void setLowSpeedPct(float v) { lowSpeedPct = v; }
    public void setHighSpeedPct(float v) { highSpeedPct = v; }
    public void setDistanceSlow(int v) { distanceSlow = v; }
    public void setDurationBuckets(long[] v) { durationBuckets = v; }
    public void setTravelDistance(int v) { travelDistance = v; }
    public void setTotalAccBucket(int v) { totalAccBucket = v; }
    public void setTotalSpeedBucket(int v) { totalSpeedBucket = v; }
    public void setFoundDevices(Map<String, TripManager.FoundDeviceData> v) { foundDevices = v; }
    /**
     * startMs and endMs are separate from startTimeMs, tripStart, tripEnd and lastSegTs;
     * getEndTime reads lastSegTs, not endMs.
     */
    public void setStartMs(long v) { startMs = v; }
    public void setEndMs(long v) { endMs = v; }
    public void setPhoneUseDuration(long v) { phoneUseDuration = v; }

    /** Trip end (wall time of the last GPS segment). */
    public long getEndTime() { return lastSegTs; }
    public float getMaxSpeed() { return maxSpeed; }
    public float getMinSpeed() { return minSpeed; }
    /** GPS points per accuracy band (m). */
    public int getGpsAccuracyCount0to15() { return accSums[0]; }
    public int getGpsAccuracyCount15to30() { return accSums[1]; }
    public int getGpsAccuracyCount30to50() { return accSums[2]; }
    public int getGpsAccuracyCount50to65() { return accSums[3]; }
    public int getGpsAccuracyCount65to100() { return accSums[4]; }
    public int getGpsAccuracyCount100plus() { return accSums[5]; }
    /**
     * totalAccBucket is set on its own by setTotalAccBucket and is not summed here from the six
     * bands.
     */
    public int getGpsPointCount() { return totalAccBucket; }
    /** Speed samples per speed band. */
    public int getSpeedBand0to15() { return speedSums[0]; }
    public int getSpeedBand15to35() { return speedSums[1]; }
    public int getSpeedBand35to55() { return speedSums[2]; }
    public int getSpeedBand55to75() { return speedSums[3]; }
    public int getSpeedBand75plus() { return speedSums[4]; }
    public int getSpeedSampleCount() { return totalSpeedBucket; }
    /** Seconds driven at the given speed (km/h); speeds of 150 and more share the last band. */
    public long getSecondsAtSpeed(int kmh) {
        // Negative speeds and an empty table give 0, and speeds at or above the last index read
        // the last entry. For example, with 10 entries, kmh 3 reads entry 3 while kmh 9 and kmh 90
        // both read entry 9.
        if (durationBuckets.length == 0 || kmh < 0) {
            return 0;
        }
        return durationBuckets[Math.min(kmh, durationBuckets.length - 1)];
    }
    /** Mean accuracy (m) of the trail's GPS points. */
    public float getAvgGpsAccuracy() {
        // Returns 0 when there is no trail or no accuracies, so 0 also stands for no data.
        GpsTrailRecorder trail = getSink();
        if (trail == null || trail.accuracies.isEmpty()) {
            return 0;
        }
        // The sum is a long so that many large int values do not overflow, and it is then divided
        // as a float; accuracies 5, 10 and 12 give 27 / 3 = 9.0.
        long sum = 0;
        for (Integer a : trail.accuracies) {
            sum += a;
        }
        return (float) sum / trail.accuracies.size();
    }
    public Map<String, TripManager.FoundDeviceData> getBtScanData() { return foundDevices; }
    /** The mode the trip was taken in (driver, bicycle, airplane, boat...). */
    public String getTransportationMode() { return userRole.name(); }
    /** Each mode checked, with its result (1 yes, 0 no, 2 unknown). */
    public Map<String, Integer> getDetectedTransportationModes() { return flags; }
    /** The algorithm parameters the trip is rated with. */
    public DrivingConfig getRatingParams() { return detector; }
    // counters the rating engine reads
    public float getMaxValue() { return maxSpeed; }
    /**
     * getTotalCount and getSpeedSampleCount both return totalSpeedBucket.
     */
    public int getTotalCount() { return totalSpeedBucket; }
    public float getWeightedSum() { return weightedSpeed; }
    /** Share (%) of the trip at high speed, the weight of the highway tables. */
    public float getBlendFirstPercent() { return highSpeedPct; }
    /** Share (%) of the trip at low speed, the weight of the city tables. */
    public float getBlendSecondPercent() { return lowSpeedPct; }
    /**
     * Each end coordinate reads lastLocation and falls back to 0 when it is null, so a real 0 and
     * a missing location look the same.
     */
    public double getEndLatitude() { return lastLocation == null ? 0 : lastLocation.getLatitude(); }
    public double getEndLongitude() { return lastLocation == null ? 0 : lastLocation.getLongitude(); }
    public double getEndAltitude() { return lastLocation == null ? 0 : lastLocation.getAltitude(); }
    /** First point of the trip's GPS trail, or null without one. */
    public GeoPoint getRouteStartPoint() {
        GpsTrailRecorder trail = getSink();
        if (trail == null || trail.getLatLngPairs().isEmpty()) {
            return null;
        }
        // Reads index 0 as latitude and index 1 as longitude of the first pair, so each pair needs
        // at least two values; altitude is passed as 0.
        java.util.LinkedList<Double> first = trail.getLatLngPairs().getFirst();
        return new GeoPoint(first.get(0), first.get(1), 0);
    }
}
