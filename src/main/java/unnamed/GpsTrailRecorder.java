/*
 * Records a trip as index-aligned lists of GPS points, keeps a running distance, and marks a stop
 * point at the last point whose speed reached a threshold. It writes the whole trip as one JSON
 * entry together with motion-sensor streams, barometer data and breaking-event intervals.
 * addLocation appends points and calls start when no trip is active. start resets every list and
 * counter and creates the accelerometer, gyroscope, pressure and magnetic streams that the
 * configuration enables. stop ends recording and writes the summary, sensor data, trail arrays and
 * interval info, stopping the streams as it goes. Most state is guarded by one lock object, under
 * which the query methods pick spaced points, time slices, nearest points and the sample rate.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GpsTrailRecorder {
    public static final String TAG = "fb";
    public float tripMiles;
    /**
     * Guards the point lists, counters and stop marker. Calls nest on it: addLocation calls start,
     * and start calls reset. Java monitors are reentrant, so the nested synchronized blocks do not
     * deadlock.
     */
    private Object lock = new Object(); //lock for sync.
    private Context context;

    float lastSpeed = 0.0f;

    //---------------------------------------------------------------------
    //Data fields for JSON output.
    long startTime = 0;
    String startDate = "";
    String tripName = "";
    String tripId = "";

    /**
     * Points whose raw speed argument is at or above this value count as moving. Such a point
     * resets idleMeters and moves the stop marker. The comparison uses the speed before it is
     * rounded for storage.
     */
    private float stopSpeedMph = 12.4f;//set break distance (meters) to zero when motion resumes.

    /**
     * Set only by a start call whose try block completes, and cleared by stop. While it is false,
     * addLocation calls start before storing a point.
     */
    boolean recording = false;                                        //Is trail recording currently active.
    public long pointCount = 0;
    /**
     * Number of points up to and including the latest one at or above stopSpeedMph, or 0 if no
     * point reached it. trimToStop keeps this many points.
     */
    private long stopIndex = 0;
    private long stopElapsedSec = 0l;
    private String stopDateTime = "";
    private double startLat = 0, startLon = 0, startAlt = 0;
    private double lastLat = 0, lastLon = 0, lastAlt = 0;                            //Last received values.
    private double stopLat = 0, stopLon = 0, stopAlt = 0;
    /**
     * totalMeters sums the accepted distances between consecutive points, and totalMiles is
     * derived from it after each addition. idleMeters sums the distances travelled below
     * stopSpeedMph since the last moving point.
     */
    private float totalMiles = 0.0f, totalMeters = 0.0f, idleMeters = 0.0f;
    /**
     * Index i of timestamps, tsdTimestamps, dateTimes, latLngPairs, altitudes, speeds, bearings
     * and accuracies describes the same point. addLocation appends to all eight lists, and
     * trimToStop removes from all eight. rawRecords and eventNames are only cleared.
     */
    LinkedList<Long> timestamps = new LinkedList<Long>();
    LinkedList<Long> tsdTimestamps = new LinkedList<>();
    LinkedList<String> dateTimes = new LinkedList<String>();
    LinkedList<LinkedList<Double>> latLngPairs = new LinkedList<LinkedList<Double>>();
    LinkedList<Integer> altitudes = new LinkedList<Integer>();
    LinkedList<Double> speeds = new LinkedList<Double>();
    LinkedList<Double> bearings = new LinkedList<Double>();
    LinkedList<Integer> accuracies = new LinkedList<Integer>();
    LinkedList<LinkedList<String>> rawRecords = new LinkedList<LinkedList<String>>();
    LinkedList<String> eventNames = new LinkedList<String>();
    private long gpsDeltaMs;
    //---------------------------------------------------------------------

    Map intervalMap = new LinkedHashMap();
    Map statsMap = new LinkedHashMap();

    String separator = new String(",");

    public GpsTrailRecorder(Context context) {
        this.context = context;
    }

    //---------------------------------------------------------------
    public LinkedList<Double> getSpeeds() {
        // The lock covers only reading the reference. The caller gets the live list and iterates
        // it outside the lock while addLocation may be appending to it.
        synchronized (lock) {
            return speeds;
        }
    }

    //---------------------------------------------------------------
    public LinkedList<LinkedList<Double>> getLatLngPairs() {
        synchronized (lock) {
            return latLngPairs;
        }
    }

    //---------------------------------------------------------------
    public LinkedList<Integer> getAltitudes() {
        synchronized (lock) {
            return altitudes;
        }
    }

    //---------------------------------------------------------------
    public LinkedList<Integer> getAccuracies() {
        synchronized (lock) {
            return accuracies;
        }
    }

    //---------------------------------------------------------------
    public LinkedList<Long> getTimestamps() {
        // Unlike the getters above, this getter, getTsdTimestamps, getBearings and the timestamp
        // and tsd range getters return without taking the lock.
        return timestamps;
    }

    public LinkedList<Long> getTsdTimestamps() {
        return tsdTimestamps;
    }

    public List<Double> getSpeedRange(int fromIndex, int toIndex) {
        synchronized (lock) {
            // subList returns a view backed by the live list, with fromIndex inclusive and toIndex
            // exclusive. Once the list is structurally changed, for example by an append in
            // addLocation or a clear in reset, using the view throws
            // ConcurrentModificationException.
            return speeds.subList(fromIndex, toIndex);
        }
    }

    public List<LinkedList<Double>> getLatLngPairRange(int fromIndex, int toIndex) {
        synchronized (lock) {
            return latLngPairs.subList(fromIndex, toIndex);
        }
    }

    public List<Integer> getAccuracyRange(int fromIndex, int toIndex) {
        synchronized (lock) {
            return accuracies.subList(fromIndex, toIndex);
        }
    }

    public List<Long> getTimestampRange(int fromIndex, int toIndex) {
        return timestamps.subList(fromIndex, toIndex);
    }

    public List<Long> getTsdRange(int fromIndex, int toIndex) {
        return tsdTimestamps.subList(fromIndex, toIndex);
    }

    //------------------------------------------------------------------
    public LinkedList<Double> getBearings() {
        return bearings;
    }

    //Reset trip.
    public void reset() {
        synchronized (lock) {
            // Both dates start as the current time. Until some point reaches stopSpeedMph, the
            // summary's endDT is therefore the reset time.
            startDate = DateFormat.format("MM-dd-yyyy,kk:mm:ss", new java.util.Date()).toString();

            stopDateTime = DateFormat.format("MM-dd-yyyy,kk:mm:ss", new java.util.Date()).toString();

            // recording, startTime and tripMiles are not changed here.
            pointCount = 0;
            timestamps.clear();
            tsdTimestamps.clear();
            dateTimes.clear();
            latLngPairs.clear();
            altitudes.clear();
            speeds.clear();
            bearings.clear();
            accuracies.clear();
            rawRecords.clear();
            eventNames.clear();

            intervalMap.clear();
            statsMap.clear();

            stopIndex = 0;
            stopElapsedSec = 0l;
            totalMiles = 0.0f;
            totalMeters = 0.0f;
            idleMeters = 0.0f;
            pointCount = 0;
            startLat = 0;
            startLon = 0;
            startAlt = 0;
            lastLat = 0;
            lastLon = 0;
            lastAlt = 0;
            stopLat = 0;
            stopLon = 0;
            stopAlt = 0;
        }
    }

    /**
     * Returns up to three points, newest first, with each pick at least 50 m from the previous
     * pick. If fewer than three qualify, the oldest point is added at the end.
     */
    public ArrayList<LocationSnapshot> getSpacedLocations() {
        synchronized (lock) {
            ArrayList<LocationSnapshot> out = new ArrayList<>(3);
            int length = latLngPairs.size();
            LatLng last;

            // The loop stops before index 0 because the oldest point is appended after the loop
            // when fewer than three were picked.
            for (int i = length - 1; i > 0; i--) {
                List<Double> coords = latLngPairs.get(i);

                if (out.isEmpty()) {
                    out.add(new LocationSnapshot(coords.get(0), coords.get(1),
                            speeds.get(i).floatValue(), bearings.get(i), timestamps.get(i)));
                } else {
                    last = out.get(out.size() - 1).toLatLng();

                    // Distance is measured from the most recently picked point, not from the
                    // newest point. Example with five points: index 4 is picked, index 3 at 20 m
                    // is skipped, index 2 at 60 m is picked, index 1 at 10 m from index 2 is
                    // skipped, then index 0 is added below, giving 4, 2, 0.
                    if (SdkUtils.distanceMeters(new LatLng(coords.get(0), coords.get(1)), last) >= 50d) {
                        out.add(new LocationSnapshot(coords.get(0), coords.get(1),
                                speeds.get(i).floatValue(), bearings.get(i), timestamps.get(i)));
                    }
                }

                if (out.size() == 3) break;
            }

            // The oldest point is added without a distance check. A single-point trail returns
            // just that point, and an empty trail returns an empty list.
            if (length > 0 && out.size() < 3) {
                out.add(new LocationSnapshot(latLngPairs.peekFirst().get(0), latLngPairs.peekFirst().get(1),
                        speeds.peekFirst().floatValue(), bearings.peekFirst(), timestamps.peekFirst()));
            }

            return out;
        }
    }

    /**
     * For each bound, finds the highest index whose timestamp is at or before it, then returns the
     * points between the two indices in list order.
     */
    public List<LocationSample> getLocationsBetween(long startTime, long endTime) {
        synchronized (lock) {
            List<LocationSample> out = new LinkedList<>();
            int size = timestamps.size();
            List<Double> coords;
            long ts;
            int start = -1, end = -1;

            if (size > 0) {
                for (int i = size - 1; i >= 0; i--) {
                    ts = timestamps.get(i);

                    if (start < 0 && ts <= startTime) {
                        start = i;
                    }

                    if (end < 0 && ts <= endTime) {
                        end = i;
                    }

                    if (start >= 0 && end >= 0) {
                        break;
                    }
                }

                if (start >= 0 && end >= 0) {
                    // The slice runs from end up to start inclusive, so it is empty when end is
                    // greater than start. Example: timestamps 100, 200, 300, 400 with startTime
                    // 350 and endTime 150 give start 2 and end 0, returning the points at 100, 200
                    // and 300. If no timestamp is at or before one of the bounds, the result is
                    // empty.
                    for (int i = end; i <= start; i++) {
                        coords = latLngPairs.get(i);

                        out.add(new LocationSample(
                                coords.get(0),
                                coords.get(1),
                                speeds.get(i).floatValue(),
                                accuracies.get(i),
                                timestamps.get(i)
                        ));
                    }
                }
            }

            return out;
        }
    }

    private BaseSensorReader.SampleBuffer gyroData = new BaseSensorReader.SampleBuffer("GyroStreamingData");
    private BaseSensorReader.SampleBuffer accelData = new BaseSensorReader.SampleBuffer("AccelStreamingData");
    private BaseSensorReader.SampleBuffer magnetData = new BaseSensorReader.SampleBuffer("MagnetStreamingData");


    private void startSensors() {
        // The uptime and wall-clock snapshots are taken once, so every stream created in this call
        // gets the same reference pair.
        long uptimeSnapshot = TimeReference.getInstance().getUptimeSnapshot();
        long wallSnapshot = TimeReference.getInstance().getWallSnapshot();

        // Without an accelerometer the method returns here, so no gyroscope, pressure or magnetic
        // stream is created either.
        if (!SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, context))
            return;

        if (AppController.getInstance().getComponents().getConfig().getRateX() > 0) {
            // A stream left over from an earlier trip is stopped before its field is overwritten.
            // The same pattern is used for each sensor below.
            if (accelStream != null)
                accelStream.stop();

            // The configured rate is divided by 3600 to give the Hz value; for example, 36000
            // gives 10. A rate of zero or less skips this stream.
            float rateHz = AppController.getInstance().getComponents().getConfig().getRateX() / 3600f;

            accelStream = new SensorTracker(context, wallSnapshot, uptimeSnapshot, rateHz, accelData);
        }

        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, context)
                && AppController.getInstance().getComponents().getConfig().getRateV() > 0) {

            if (gyroStream != null)
                gyroStream.stop();

            float rateHz = AppController.getInstance().getComponents().getConfig().getRateV() / 3600f;

            gyroStream = new GyroStream(context, wallSnapshot, uptimeSnapshot, rateHz, gyroData);
        }

        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_PRESSURE, context)) {
            if (baroStream != null) {
                baroStream.stop();
            }

            // A window is built when the interval is zero or more, with a length of the interval
            // times 1000. A stream is created only when the interval is above zero. An interval of
            // 0 therefore leaves an empty window that writeBaro still writes.
            if (AppController.getInstance().getComponents().getConfig().getBaroInterval() >= 0) {
                baroBuffer = new MotionSensorTracker.SensorWindow("BaroData", AppController.getInstance().getComponents().getConfig().getBaroInterval() * 1000L);
            }

            if (AppController.getInstance().getComponents().getConfig().getBaroInterval() > 0)
                baroStream = new MotionSensorTracker(context, wallSnapshot, uptimeSnapshot, 5, baroBuffer);

        }

        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_MAGNETIC_FIELD, context)
                && AppController.getInstance().getComponents().getConfig().getRateW() > 0) {
            if (magnetStream != null)
                magnetStream.stop();

            float rateHz = AppController.getInstance().getComponents().getConfig().getRateW() / 3600f;

            magnetStream = new MagnetStream(context, wallSnapshot, uptimeSnapshot, rateHz, magnetData);
        }
    }

    /**
     * Stream fields are created by startSensors and stopped either there, before being replaced,
     * or while stop writes their data.
     */
    private SensorTracker accelStream;
    private GyroStream gyroStream;
    private MagnetStream magnetStream;
    private MotionSensorTracker.SensorWindow baroBuffer;
    private MotionSensorTracker baroStream;

    //Start trip recording.
    public void start(long userStartTime) {
        synchronized (lock) {
            // A second start while recording is ignored, so the current trip's points are kept.
            if (recording)
                return;

            // reset runs before the sensors start and before recording is set, so a new trip never
            // carries points from the previous one.
            reset();
            startSensors();

            String model = "", brand = "", finger = "", version = "";

            try {
                startTime = userStartTime;

                model = android.os.Build.MODEL;
                brand = android.os.Build.BRAND;
                finger = android.os.Build.FINGERPRINT;
                version = android.os.Build.VERSION.RELEASE;
                AppInfo.getOrCreateDeviceId();
                // recording becomes true only if every call above succeeds. If one throws, the
                // exception is printed and the recorder stays idle, and the addLocation that
                // triggered start drops its point.
                recording = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //-------------------------------------------------------------------------

    private boolean useStopValues = true;

    /**
     * Drops the points that came after the last point at or above stopSpeedMph, so the trail ends
     * at the stop marker.
     */
    public void trimToStop() {
        synchronized (lock) {
            if (useStopValues) { //remove all points received after the stopping point.
                long removeCount = 0;

                if (pointCount > stopIndex) {
                    removeCount = pointCount - stopIndex;

                    // With stopIndex 0, removeCount would equal pointCount and is reset to 0, so a
                    // trip that never reached the threshold keeps all its points. Example:
                    // pointCount 10 and stopIndex 7 remove the last 3 entries.
                    if (removeCount >= pointCount)
                        removeCount = 0;
                }

                // Only the eight index-aligned lists are trimmed. pointCount, rawRecords and
                // eventNames are left unchanged.
                for (int j = 0; j < removeCount; j++) {                       // remove these from the ends of the current arrays.
                    latLngPairs.removeLast();
                    altitudes.removeLast();
                    timestamps.removeLast();
                    tsdTimestamps.removeLast();
                    dateTimes.removeLast();
                    speeds.removeLast();
                    bearings.removeLast();
                    accuracies.removeLast();
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------

    private void writeStreamingData(JsonWriter out) throws IOException {
        // The StreamingData object is omitted when startSensors created no accelerometer,
        // gyroscope or magnetic stream.
        if (accelStream == null && gyroStream == null && magnetStream == null)
            return;

        out.name("StreamingData");
        out.beginObject();

        out.name("gpsDelta").value(gpsDeltaMs);

        if (accelStream != null) {
            // Each stream is stopped before its buffer is read. For the gyroscope and magnetic
            // streams, stop unregisters the listener before the base stop runs.
            accelStream.stop();
            writeSensorData(accelData, out);
        }

        if (gyroStream != null) {
            gyroStream.stop();
            writeSensorData(gyroData, out);
        }

        if (magnetStream != null) {
            magnetStream.stop();
            writeSensorData(magnetData, out);
        }

        out.endObject();

        // The buffers are replaced with empty ones after writing, so a later trip in the same
        // recorder instance starts with fresh accel, gyro and magnet buffers.
        gyroData = new BaseSensorReader.SampleBuffer("GyroStreamingData");
        // The existing streams keep references to the old buffers. startSensors passes the new
        // buffers to the streams it creates next.
        accelData = new BaseSensorReader.SampleBuffer("AccelStreamingData");
        magnetData = new BaseSensorReader.SampleBuffer("MagnetStreamingData");
    }

    /**
     * Each sample becomes an array of its timestamp and its first three values, each rounded to
     * five decimals. A sample with fewer than three values makes the indexing throw.
     */
    private void writeSensorData(BaseSensorReader.SampleBuffer data, JsonWriter out) throws IOException {
        out.name(data.getName());
        out.beginArray();

        for (BaseSensorReader.TimedSample sample : data.getSamples()) {
            out.beginArray();
            out.value(sample.timestamp);
            out.value(SdkUtils.roundToDecimals(sample.values[0], 5));
            out.value(SdkUtils.roundToDecimals(sample.values[1], 5));
            out.value(SdkUtils.roundToDecimals(sample.values[2], 5));
            out.endArray();
        }

        out.endArray();
    }

    /**
     * MaxBufferLen is the configured interval as read at write time, not the interval-times-1000
     * length the window was built with. Each sample becomes an array of timestampMs and
     * milliValue.
     */
    private void writeBaroData(MotionSensorTracker.SensorWindow data, JsonWriter out) throws IOException {
        out.name(data.getName());
        out.beginObject();

        out.name("MaxBufferLen").value(AppController.getInstance().getComponents().getConfig().getBaroInterval());
        out.name("Units").value("deciPascal");

        out.name("Data");
        out.beginArray();

        for (MotionSensorTracker.SensorWindow.Sample sample : data.getSamples()) {
            out.beginArray();
            out.value(sample.timestampMs);
            out.value(sample.milliValue);
            out.endArray();
        }

        out.endArray();

        out.endObject();
    }

    private void writeBaro(JsonWriter out, long wifiToUptimeDiffMs) throws IOException {
        // The stream is stopped first. The window is pruned with wifiToUptimeDiffMs and written
        // only if the pressure sensor exists and a window was built. baroBuffer is then set to
        // null, so the next trip writes barometer data only if startSensors builds a new window.
        if (baroStream != null) baroStream.stop();

        if (SensorAvailability.isSensorAvailable(Sensor.TYPE_PRESSURE, context)
                && baroBuffer != null) {
            baroBuffer.pruneBefore(wifiToUptimeDiffMs);
            writeBaroData(baroBuffer, out);
            baroBuffer = null;
        }
    }

    /**
     * Writes the index-aligned lists as parallel JSON arrays in a fixed order, so that index i of
     * every array describes the same point. The tsd array is included only when the
     * configuration's GPS report flag is on.
     */
    private void writeTrail(JsonWriter out, long seconds) throws IOException {
        //------------------------------------------------------------------
        out.name("LatLongPair");
        out.beginArray();
        for (List<Double> latlng : latLngPairs) {
            out.beginArray();   //LatLng
            out.value(latlng.get(0));
            out.value(latlng.get(1));
            out.endArray();
        }
        out.endArray();

        //------------------------------------------------------------------
        out.name("Alt");
        out.beginArray();
        for (Integer alt : altitudes) {
            out.value(alt);
        }
        out.endArray();

        //------------------------------------------------------------------
        out.name("TimeStamp");
        out.beginArray();
        for (Long ts : timestamps) {
            out.value(ts);
        }
        out.endArray();

        if (AppController.getInstance().getComponents().getConfig().isGpsReportEnabled()) {
            //------------------------------------------------------------------
            out.name("tsd");
            out.beginArray();
            for (Long ts : tsdTimestamps) {
                out.value(ts);
            }
            out.endArray();
        }

        //------------------------------------------------------------------
        out.name("DateTime");
        out.beginArray();
        for (String dt : dateTimes) {
            out.value(dt);
        }
        out.endArray();

        //------------------------------------------------------------------
        out.name("SpeedMPH");
        out.beginArray();
        for (Double mph : speeds) {
            out.value(mph);
        }
        out.endArray();

        //------------------------------------------------------------------
        out.name("BearingDeg");
        out.beginArray();
        for (Double deg : bearings) {
            out.value(deg);
        }
        out.endArray();

        //------------------------------------------------------------------
        out.name("AccurM");
        out.beginArray();
        for (Integer acc : accuracies) {
            out.value(acc);
        }
        out.endArray();

        long sampleCount = accuracies.size();
        // Float division scales the count to samples per hour; for example, 120 samples over 600 s
        // give 0.2 × 3600 = 720. With seconds at 0, the quotient is Infinity, which the long cast
        // turns into Long.MAX_VALUE, or NaN for zero samples, which the cast turns into 0.
        float avgSamples = (float) sampleCount / seconds * 3600f;

        out.name("ActualSampleCount").value(sampleCount);
        out.name("AvgSamplesPerHour").value((long) avgSamples);
    }

    /**
     * Writes nothing when info or out is null. Each of the three interval arrays is empty when its
     * key is missing from info.lists. Each stats entry becomes a two-element array of its first
     * two values. info is cleared after writing.
     */
    private void writeIntervalInfo(JsonWriter out, BreakingData.IntervalInfo info) throws IOException {
        if (info == null || out == null) return;

        out.name("BRK_Info");
        out.beginObject();

        out.name("Intervals_Gps");
        out.beginArray();

        List<String> list = info.lists.get("saveGpsRD");

        if (list != null) {
            for (String s : list) {
                out.value(s);
            }
        }

        out.endArray();
        out.name("Intervals_Acc");
        out.beginArray();

        list = info.lists.get("saveAccRD");

        if (list != null) {
            for (String s : list) {
                out.value(s);
            }
        }

        out.endArray();
        out.name("Intervals_Gyro");
        out.beginArray();

        list = info.lists.get("saveGyroRD");

        if (list != null) {
            for (String s : list) {
                out.value(s);
            }
        }

        out.endArray();

        out.name("IntervalsStats");
        out.beginObject();

        for (String k : info.stats.keySet()) {
            out.name(k);
            out.beginArray();
            out.value(info.stats.get(k)[0]);
            out.value(info.stats.get(k)[1]);
            out.endArray();
        }

        out.endObject();

        out.name("Events");
        out.beginArray();

        for (String e : info.events) {
            out.value(e);
        }

        out.endArray();
        out.endObject();

        info.clear();
    }

    /**
     * Writes nothing unless out is set and at least one of events and info is present.
     * Accelerometer and gyroscope intervals become arrays of start, end, peak and duration; GPS
     * intervals add speed, distance and count after peak. events is cleared after writing, and
     * BRK_Info is nested in the same object.
     */
    private void writeBreakingEvents(BreakingData.BreakingEvents events, BreakingData.IntervalInfo info, JsonWriter out) throws IOException {
        if (out == null || (info == null && events == null)) return;

        out.name("BreakingEventsIntervals");
        out.beginObject();

        if (events != null) {
            out.name("BRK_AccelIntervals");
            out.beginArray();

            long len = events.accelIntervals.size();
            BreakingData.BreakingEvents.MotionInterval motion;

            for (int i = 0; i < len; i++) {
                motion = events.accelIntervals.get(i);
                out.beginArray();
                out.value(motion.start);
                out.value(motion.end);
                out.value(motion.peak);
                out.value(motion.duration);
                out.endArray();
            }

            out.endArray();
            out.name("BRK_GyroIntervals");
            out.beginArray();

            len = events.gyroIntervals.size();

            for (int i = 0; i < len; i++) {
                motion = events.gyroIntervals.get(i);
                out.beginArray();
                out.value(motion.start);
                out.value(motion.end);
                out.value(motion.peak);
                out.value(motion.duration);
                out.endArray();
            }

            out.endArray();
            out.name("BRK_GpsIntervals");
            out.beginArray();

            len = events.gpsIntervals.size();
            BreakingData.BreakingEvents.GpsInterval gpsInterval;

            for (int i = 0; i < len; i++) {
                gpsInterval = events.gpsIntervals.get(i);
                out.beginArray();
                out.value(gpsInterval.start);
                out.value(gpsInterval.end);
                out.value(gpsInterval.peak);
                out.value(gpsInterval.speed);
                out.value(gpsInterval.distance);
                out.value(gpsInterval.count);
                out.endArray();
            }

            out.endArray();

            events.clear();
        }

        writeIntervalInfo(out, info);

        out.endObject();
    }

    //On stop, write all trail data to the JSON writer.
    public void stop(long userStartTime, long seconds,
                     long detectionTime,
                     long wifiToUptimeDiffMs,
                     BreakingData.BreakingEvents events,
                     BreakingData.IntervalInfo info,
                     JsonWriter jsonWriter) {
        synchronized (lock) {
            // startTime is overwritten before the recording check, so it changes even when no trip
            // is active.
            startTime = userStartTime;
            if (!recording)
                return;
            // Cleared before writing, so the next addLocation call begins a new trip through
            // start.
            recording = false;

            JsonWriteHelper.writeJsonEntry("gps_trail", jsonWriter, new JsonWriteHelper.JsonBodyWriter() {
                @Override
                public void writeBody(JsonWriter out) throws IOException {
                    int testCount = AppController.getInstance().getComponents().getSource().getCount();
                    out.name("format_ver").value(AppController.getInstance().getComponents().getSettings().getFormatVersion());
                    out.name("testing").value(testCount);

                    AppInfo.writePhoneData(out);

                    // Sections follow format_ver, testing and the phone data in this order:
                    // Summary, StreamingData, barometer data, trail arrays, then
                    // BreakingEventsIntervals. writeStreamingData and writeBaro stop the sensor
                    // streams as they write.
                    writeSummary(out, seconds, detectionTime);
                    writeStreamingData(out);
                    writeBaro(out, wifiToUptimeDiffMs);
                    writeTrail(out, seconds);
                    writeBreakingEvents(events, info, out);
                }
            });
        }
    }

    //---------------------------------------------------------------------
    private void writeSummary(JsonWriter out, long seconds, long detectionTime) throws IOException {
        synchronized (lock) {
            // Falls back to the current time when the trail is empty, and otherwise uses the
            // newest point's timestamp.
            long lastTimeStamp = System.currentTimeMillis();

            if (!timestamps.isEmpty()) {
                lastTimeStamp = timestamps.get(timestamps.size() - 1);
            }

            //If there are no locations since the stop then the stop location and time will equal the last ones in the metered data.
            String lastEndDateTimeStr = DateFormat.format("MM-dd-yyyy,kk:mm:ss", new java.util.Date(lastTimeStamp)).toString();
            float miles = totalMiles;
            double sLat = startLat;
            double sLon = startLon;
            double sAlt = startAlt;
            double lLat = lastLat;
            double lLon = lastLon;
            double lAlt = lastAlt;

            out.name("Summary");
            out.beginObject();   //Summary

            if (timestamps != null && timestamps.size() > 0) {
                out.name("startDT_TS").value(timestamps.get(0));
            }
            out.name("detectionDT_TS").value(detectionTime);
            if (dateTimes != null && dateTimes.size() > 0) {
                out.name("startDT").value(dateTimes.get(0));
            }
            // useStopValues is initialized to true and not assigned elsewhere in this class, so
            // endDT is the time of the last point at or above stopSpeedMph, or the reset time if
            // no point reached it.
            if (useStopValues)
                out.name("endDT").value(stopDateTime);
            else
                out.name("endDT").value(lastEndDateTimeStr);
            out.name("seconds").value(seconds);
            // tripMiles is public and not assigned in this class, so the value written is whatever
            // callers have stored in it, truncated to cents.
            out.name("miles").value(SdkUtils.truncateToCents(useStopValues ? tripMiles : miles));

            out.name("startLoc"); //Start.
            out.beginArray();
            out.value(SdkUtils.truncateToMicro(sLat));
            out.value(SdkUtils.truncateToMicro(sLon));
            out.value(SdkUtils.truncateToMicro(sAlt));
            out.endArray();

            out.name("endLoc");  //Stop
            out.beginArray();
            // The stop coordinates are those of the last moving point, or 0, 0, 0 from reset if no
            // point reached stopSpeedMph.
            if (useStopValues) {  //use the stopping point
                out.value(SdkUtils.truncateToMicro(SdkUtils.truncateToMicro(stopLat)));
                out.value(SdkUtils.truncateToMicro(SdkUtils.truncateToMicro(stopLon)));
                out.value(SdkUtils.truncateToMicro(SdkUtils.truncateToMicro(stopAlt)));
            } else {
                out.value(SdkUtils.truncateToMicro(SdkUtils.truncateToMicro(lLat)));
                out.value(SdkUtils.truncateToMicro(SdkUtils.truncateToMicro(lLon)));
                out.value(SdkUtils.truncateToMicro(SdkUtils.truncateToMicro(lAlt)));
            }
            out.endArray();

            out.endObject();
        }
    }
    //---------------------------------------------------------------------

    //---------------------------------------------------------------------
    // Adds a location point to the trail.
    //---------------------------------------------------------------------
    public void addLocation(double lat, double lon, double alt, long timeStamp,
                            long tsdStamp,
                            float speed,
                            float bearing, float accuracyM) {
        // A point that arrives with no active trip starts one, using the current time as
        // startTime.
        if (!recording) {
            start(System.currentTimeMillis());
        }
        if (latLngPairs == null) return;

        String dtStr = DateFormat.format("MM-dd-yyyy,kk:mm:ss", new java.util.Date(timeStamp)).toString();

        synchronized (lock) {
            // Checked again under the lock because start may have failed, or stop may have run
            // between the first check and acquiring the lock.
            if (!recording) {
                return;
            }

            try {
                LinkedList<Double> ll = new LinkedList<Double>();

                ll.clear();
                // Stored coordinates are truncated to micro precision, while lastLat, lastLon and
                // the start and stop fields keep the full values used for distances.
                ll.add(SdkUtils.truncateToMicro(lat));
                ll.add(SdkUtils.truncateToMicro(lon));

                latLngPairs.add(ll);
                // Altitude and accuracy are cast to int, which drops the fraction (12.9 becomes
                // 12). Speed and bearing are rounded to one decimal.
                altitudes.add((int) alt);
                timestamps.add(timeStamp);
                tsdTimestamps.add(tsdStamp);
                dateTimes.add(dtStr);
                speeds.add(SdkUtils.roundToDecimals(speed, 1));

                bearings.add(SdkUtils.roundToDecimals(bearing, 1));
                accuracies.add((int) accuracyM);

                //Prepare for the next point after this one.
                if (pointCount == 0) {
                    startLat = lat;
                    startLon = lon;
                    startAlt = alt;
                } else {
                    float[] result = new float[1];
                    // Distance is measured from the previous point's full-precision coordinates.
                    Location.distanceBetween(lastLat, lastLon, lat, lon, result);

                    float meters = result[0];
                    // A leg of 100 km or more is not added to the total, but it still adds to
                    // idleMeters when slow, and lastLat still moves to this point. Example: 1000 m
                    // adds 0.6214 miles (1000 × 0.00062137).
                    if (meters >= 0 && meters < 100000.0) {
                        totalMeters += meters;
                        totalMiles = totalMeters * 0.00062137121205f;
                    }

                    if (speed >= stopSpeedMph) {  //Reset idle distance.
                        idleMeters = 0.0f;
                    } else {
                        idleMeters += meters;
                    }
                }
                lastLat = lat;
                lastLon = lon;
                lastAlt = alt;

                if (speed >= stopSpeedMph) {
                    // Elapsed seconds are measured from the current wall clock, not from the
                    // point's timeStamp.
                    stopElapsedSec = (System.currentTimeMillis() - startTime) / 1000L;
                    // Counts points up to and including this one. Example: with points 0 to 4,
                    // where index 2 is the last moving point, stopIndex is 3, so trimToStop later
                    // removes indices 3 and 4.
                    stopIndex = pointCount + 1;

                    stopDateTime = DateFormat.format("MM-dd-yyyy,kk:mm:ss", new java.util.Date(timeStamp)).toString();
                    stopLat = lat;
                    stopLon = lon;
                    stopAlt = alt;
                }
                pointCount += 1;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("AddGPSTrailLoc", "Exception: " + e.toString());
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------
    public synchronized GeoPoint getNearestPoint(long ts) {
        // Holds both this object's monitor and lock. A linear scan keeps the earliest row with the
        // smallest difference. minDiff starts at Integer.MAX_VALUE ms, about 24.8 days, so if
        // every point is further away than that, row 0 is returned. Returns null when the trail is
        // empty.
        synchronized (lock) {
            long minDiff = Integer.MAX_VALUE;
            long difference;
            int minRow = 0, row = -1;

            for (long tsAtRow : timestamps) {
                row += 1;
                difference = Math.abs(tsAtRow - ts);

                if (minDiff > difference) {
                    minDiff = difference;
                    minRow = row;
                }
            }

            if (latLngPairs.size() > 0) {
                return new GeoPoint(latLngPairs.get(minRow).get(0), latLngPairs.get(minRow).get(1), altitudes.get(minRow));
            }
            return null;
        }
    }

    //---------------------------------------------------------------------------------------------------------
    public float getSampleRate() {
        float rate = 0.0f;
        synchronized (lock) {
            try {
                int size = timestamps.size();

                // Needs more than two timestamps, otherwise the rate is 0. The mean gap is the
                // span divided by the point count. Example: 11 timestamps spanning 10000 ms give
                // 909.1 ms, so 1000 / 909.1 rounds half-even to 1.1. A zero span gives an infinite
                // rate, which BigDecimal rejects; the exception is caught and 0 is returned.
                if (size > 2) {
                    float hz, intervalMs;
                    long startTs = timestamps.getFirst(), endTs = timestamps.getLast();

                    intervalMs = (float) (endTs - startTs);
                    hz = intervalMs / size;
                    hz = 1000.0f / hz;

                    BigDecimal bigDecimal = new BigDecimal(hz);
                    bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_EVEN);
                    rate = bigDecimal.floatValue();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rate;
    }

}
