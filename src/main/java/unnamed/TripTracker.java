package unnamed;

import android.content.Context;

import com.pririvia.co.de.eng.StepCounterDetectorService;
import com.pririvia.v3.model.BaseTripData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one trip. The fields are set from outside and nothing here checks one against
 * another.
 */
public class TripTracker {

    private List<StepCounterDetectorService.StepDetectorData> stepDetectors;
    private HashMap<String, Integer> stepCounts;
    private Map<String, TripManager.FoundDeviceData> gyroStats;
    private Context context;

    /**
     * Writes nothing while writer is null. An empty label writes the message alone; otherwise the
     * line is "label: message".
     */
    public static class DebugLog
    {
        private BufferedWriter writer;
        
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
    private GpsTrailRecorder sink;

    private BatteryEventLog bluetoothState;
    private TripManager.TripReport sensorSource;
    private GpsModeTimer locationSource;
    
    private GeoPoint lastLocation;
    
    /**
     * userRole defaults to driver; getUserRoleCode turns it into a code through BaseTripData.
     */
    private BaseTripData.UserRole userRole = BaseTripData.UserRole.driver;
    private GeoPoint fixedLocation;
    private int speedBucket;

    private DrivingConfig detector;
    private TripEventLog eventLog;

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

    public List<StepCounterDetectorService.StepDetectorData> getStepDetectors() {
        return stepDetectors;
    }

    public void setStepDetectors(List<StepCounterDetectorService.StepDetectorData> stepDetectors) {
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
     * Package-private times, set only through the setters below; nothing here checks their order.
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
     * No bounds check: an index outside the timestamps array throws, and so does any index while
     * setTimestamps has not been called.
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

    private double latitude;
    private double longitude;
    private double altitude;
    
    /**
     * Whole metres, so parts of a metre are lost before the miles conversion.
     */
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
     * Metres to miles; e.g. 1609 m gives about 1.0 mile.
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
}
