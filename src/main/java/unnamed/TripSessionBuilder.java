/*
 * Accumulates one trip session's detected events and, when the trip ends, streams the trip_session
 * JSON object and builds the stored trip record. start() resets the counters, the events list and
 * the extra fields, and records the start time. The add*Event methods then append to the shared
 * events list while the trip runs. writeTripSession() removes duplicate events and, inside one
 * JSON entry, writes device and config data, events, sensors, the segment fields from
 * buildTripData() and the Summary from writeSummary(). start() must run first because
 * buildTripData() reads startDate.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.text.format.DateFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.de.eng.StepCounterDetectorService;
import com.pririvia.v3.model.BaseTripData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Collects the events of a trip session and writes the trip session JSON.
 * It filters the recorded GPS locations before the trip data is created.
 */

public class TripSessionBuilder {

    public static final String TAG = "fa";

    /**
     * Set by start() and cleared by reset(). buildTripData() passes its millisecond value to
     * createTrip() as the trip start.
     */
    private Date startDate = null;
    /**
     * Set by writeTripSession() from the tracker's end time before the body is written, because
     * buildTripData() reads it.
     */
    private Date endDate = null;
    private String tripId;
    /**
     * Assigned from the tracker's distance when the session body is written. buildTripData()
     * shadows this name with a local of its own.
     */
    private float distanceMeters = 0.0f;
    /**
     * Kilometre-to-mile factor used in buildTripData(); for example, 10 km gives 6.21 miles.
     */
    private float milesPerKm = 0.621f;
    /**
     * Set from tripData.getDistance() inside writeTripSession() just before writeSummary(), which
     * writes it truncated to two decimals.
     */
    public float miles;

    /**
     * Filled by start() from the start date and set to null by reset().
     */
    private String startTimeText = "";
    /**
     * Written into both extraFields and the session JSON as 1 or 0.
     */
    private boolean fakeTrip;

    /**
     * Insertion-ordered, so keys keep the order start() adds them in. The whole map is handed to
     * onTripStopped() at the end of the session.
     */
    private Map<String, Object> extraFields = new LinkedHashMap();

    /**
     * The four counters are zeroed by start(). decrementCounters() lowers them, never below zero,
     * when duplicate events are removed.
     */
    private int eventCount = 0;
    private int type2Count = 0;
    private int type3Count = 0;
    private int type1Count = 0;

    private int sessionCounter = 0;

    /**
     * Shared event list. The add*Event methods append to it and removeDuplicateEvents() prunes it.
     * filterLocations(), isWithinEvent(), writeEvents() and tripData.addEvents() all read it, so
     * pruning must finish first.
     */
    private LinkedList<DetectedEvent> events = new LinkedList<DetectedEvent>();
    private LinkedList<String> notes = new LinkedList<String>();
    /**
     * addLocation() appends three strings per accepted point, in the order longitude, latitude,
     * altitude.
     */
    private LinkedList<String> locationStrings = new LinkedList<String>();
    private LinkedList<Long> timestamps = new LinkedList<Long>();

    private Map sensorMap = new LinkedHashMap();

    /**
     * Timestamp of the built trip, copied from tripData.getTimestamp() during writeTripSession().
     * It stays 0 until a session has been written.
     */
    private long detectionTs = 0;

    public long getDetectionTs() {
        return detectionTs;
    }

    /**
     * Starts a new session. It clears every collection and counter left from an earlier session
     * and refills extraFields from config, phone and driver data. It then stores the start time
     * that buildTripData() and getStartTime() later read.
     */
    public void start(long startTs, boolean fakeTrip, String tripId) {
        this.fakeTrip = fakeTrip;

        eventCount = 0;
        type2Count = 0;
        type3Count = 0;
        type1Count = 0;

        sessionCounter = 0;

        extraFields.clear();
        events.clear();
        notes.clear();
        locationStrings.clear();
        sensorMap.clear();
        timestamps.clear();

        this.tripId = tripId;

        // The same testing value is written again directly into the session JSON by
        // writeTripSession().
        int testing = AppController.getInstance().getComponents().getConfig().getTesting();

        extraFields.put("format_ver", AppController.getInstance().getComponents().getConfig().getFormatVersion());
        extraFields.put("testing", testing);

        Map phoneInfo = AppInfo.toPhoneDataMap();

        extraFields.put("phone_data", phoneInfo);

        // The driver JSON may be null, and then the driverData key is left out of extraFields
        // instead of holding null.
        JSONObject driverData = AppController.getInstance().getComponents().getTripDataManager().toJson();
        if (driverData != null) {
            extraFields.put("driverData", driverData);
        }

        // Stored as an integer flag rather than a boolean, matching the fake_trip field written in
        // the session body.
        extraFields.put("fake_trip", fakeTrip ? 1 : 0);

        startDate = new Date(startTs);

        // Human-readable start stamp, month-day-year then hour:minute, derived from the same Date
        // as startDate.
        startTimeText = DateFormat.format("MM-dd-yyyy,kk:mm", startDate).toString();
    }

    /**
     * Stores one GPS point as three truncated strings. A point with either coordinate exactly 0 is
     * dropped; for example, lat 0.0 with lng 12.5 is ignored. Any exception from truncation is
     * printed and the point is skipped.
     */
    void addLocation(double lat, double lng, double altitude) {

        if (lat == 0 || lng == 0) {
            return;
        }

        try {
            float latRounded = (float) SdkUtils.truncateToMicro(lat);
            float lngRounded = (float) SdkUtils.truncateToMicro(lng);
            float altitudeRounded = (float) SdkUtils.truncateToMicro(altitude);

            // Longitude is appended before latitude, so readers of locationStrings must take
            // triples in lng, lat, alt order.
            locationStrings.add(String.valueOf(lngRounded));
            locationStrings.add(String.valueOf(latRounded));
            locationStrings.add(String.valueOf(altitudeRounded));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a sub-score inside 0..100. An out-of-range value is logged with its score index and
     * replaced by 100. For example, -5 or 130 becomes 100, while 0 and 100 pass unchanged.
     */
    private int clampScore(int value, int index) {
        if (value < 0 || value > 100) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.invalid_score, "score = " + value + " type = " + index);

            value = 100;
        }

        return value;
    }

    /**
     * Creates the {@link BaseTripData} instance from the tracker output and the scores,
     * and writes the trip segment fields.
     *
     * @param preciseLocationMode Whether the detection location is written as the start location.
     * @throws IOException When writing JSON payloads fails.
     */
    private BaseTripData buildTripData(final DirectionsTask.Route route, final TripTracker tripDataSource, final RatingEngine ratingsEngine,
                                                 final boolean preciseLocationMode, JsonWriter segmentWriter) throws IOException {
        // The tracker distance is converted metres to km to miles; for example, 16093 m gives
        // 16.093 km and then about 9.99 miles.
        float totalTripKm = tripDataSource.getDistanceMeters() / 1000.0f;
        float tripDistanceMiles = totalTripKm * milesPerKm;

        final LinkedList<LinkedList<Double>> principalLocationRecords = tripDataSource.getSink()
                .getLatLngPairs();
        // Capacity is half the raw point count, which only sizes the lists; filterLocations() may
        // add more or fewer entries.
        final ArrayList<GeoPoint> filteredCoordinates = new ArrayList<GeoPoint>(principalLocationRecords.size() / 2);
        final ArrayList<Double> filteredTimestamps = new ArrayList<Double>(principalLocationRecords.size() / 2);

        // Fills both lists in step: each kept point goes into filteredCoordinates and its speed
        // into filteredTimestamps at the same index.
        filterLocations(tripDataSource.getSink(), filteredCoordinates, filteredTimestamps);

        // Despite its name, filteredTimestamps holds the speeds filterLocations() added. They are
        // unboxed into a double[] here and handed to setSpeeds().
        final double[] filteredTimestampsArray = new double[filteredTimestamps.size()];
        int timestampIndex = 0;
        for (double value : filteredTimestamps) {
            filteredTimestampsArray[timestampIndex] = value;
            timestampIndex++;
        }

        // One slot for each of the seven ScoreIndices assigned below, so each sub-score sits at
        // its enum ordinal. Every value passes through clampScore(), which also gets the ordinal
        // for logging.
        final int[] scores = new int[7];

        scores[BaseTripData.ScoreIndices.speeding.ordinal()] = clampScore(ratingsEngine.blendedFourth(), BaseTripData.ScoreIndices.speeding.ordinal());
        scores[BaseTripData.ScoreIndices.cornering.ordinal()] = clampScore(ratingsEngine.blendedThird(), BaseTripData.ScoreIndices.cornering.ordinal());
        scores[BaseTripData.ScoreIndices.braking.ordinal()] = clampScore(ratingsEngine.blendedSecond(), BaseTripData.ScoreIndices.braking.ordinal());
        scores[BaseTripData.ScoreIndices.acceleration.ordinal()] = clampScore(ratingsEngine.blendedFirst(), BaseTripData.ScoreIndices.acceleration.ordinal());
        scores[BaseTripData.ScoreIndices.gas.ordinal()] = clampScore(ratingsEngine.weightedScore(), BaseTripData.ScoreIndices.gas.ordinal());
        scores[BaseTripData.ScoreIndices.lowspeed.ordinal()] = clampScore(ratingsEngine.blendedFifth(), BaseTripData.ScoreIndices.lowspeed.ordinal());
        scores[BaseTripData.ScoreIndices.distracted.ordinal()] = clampScore(ratingsEngine.blendedHitRate(), BaseTripData.ScoreIndices.distracted.ordinal());

        // The overall score is taken as the engine returns it; only the seven sub-scores are
        // clamped.
        int overallScore = ratingsEngine.overallScore();
        final GeoPoint routeStartPoint = tripDataSource.getRouteStartPoint();

        // The trip record is created from start/end milliseconds, distance in miles, the tracker's
        // route start point and its event index.
        BaseTripData tripData = AppController.getInstance().getComponents().getTripDataManager()
                .createTrip(startDate.getTime(), endDate.getTime(), tripDistanceMiles, routeStartPoint, tripDataSource.getEventIndex());

        tripData.setScores(overallScore, scores);

        tripData.addEvents(events);

        // Locations, speeds and the start location are set only when filtering kept at least one
        // point. The first kept point becomes the trip's start location.
        if (filteredCoordinates.size() > 0) {

            tripData.setLocations(filteredCoordinates);
            tripData.setSpeeds(filteredTimestampsArray);

            GeoPoint startLocation = filteredCoordinates.get(0);

            tripData.setStartLocation(startLocation);
        }

        // The trip's preferred location, used below to measure the gap from where the previous
        // stored trip ended.
        LatLng currentLocation = new
                LatLng(tripData.getPreferredLocation().getLatitude(),
                tripData.getPreferredLocation().getLongitude());

        LatLng latLngPrevious = null;

        // In compensation-route mode, the last trip in storage is taken as the previous one. With
        // empty storage latLngPrevious stays null and zeros are written below.
        if (LicenseConfig.getInstance().isCompensationRoute()) {
            List<? extends BaseTripData> tripsList = AppController.getInstance().getComponents().getTripStorage().getAll(BaseTripData.class);

            if (tripsList.size() >= 1) {
                BaseTripData previousTrip = tripsList.get(tripsList.size() - 1);

                latLngPrevious = new
                        LatLng(previousTrip.getEndLocation().getLatitude(),
                        previousTrip.getEndLocation().getLongitude());
            }
        }

        long millisec = 0;

        // Compensate for the gap between the previous trip's end and this trip's start
        if (LicenseConfig.getInstance().isCompensationRoute()
                && latLngPrevious != null
                && !currentLocation.equals(latLngPrevious)) {
            // This local shadows the distanceMeters field. It first holds the straight-line gap
            // and later the compensation distance.
            double distanceMeters = SdkUtils.distanceMeters(currentLocation, latLngPrevious);

            // Only gaps below the configured maximum are compensated; a gap at or above it falls
            // through to zeros.
            if (distanceMeters < AppController.getInstance().getComponents().getAlgoParams().getCompensationMaxDistance()) {
                float speedMilesPerHour = AppController.getInstance().getComponents().getAlgoParams().getCompensationSpeedFactor();
                double airTrippingDuration = AppController.getInstance().getComponents().getAlgoParams().getCompensationDurationFactor();

                // Example: a 3218 m gap is 2 miles. A speed factor of 1.2 gives 2.4 compensation
                // miles, written back as about 3861.6 m. A duration factor of 90000 gives 180000
                // ms.
                double distanceMiles = distanceMeters / 1609.0;
                double airTrippingDistanceMiles = speedMilesPerHour * distanceMiles;

                millisec = Math.round(distanceMiles * airTrippingDuration);

                distanceMeters = 1609.0 * airTrippingDistanceMiles;

                tripData.addDistance((float) distanceMeters);
                // Integer division hands whole seconds to the time correction; 1500 ms becomes 1
                // s.
                tripData.applyTimeCorrection(millisec / 1000);

                segmentWriter.name("compensationDistance").value(distanceMeters);
                segmentWriter.name("compensationDuration").value(millisec);
                // Formatted with Locale.US so the decimal separator is a period; 2.4 is written as
                // "2.40".
                segmentWriter.name("compensationDistanceMiles")
                        .value(String.format(Locale.US, "%.2f", airTrippingDistanceMiles));
            } else {
                segmentWriter.name("compensationDistance").value(0);
                segmentWriter.name("compensationDuration").value(0);
                segmentWriter.name("compensationDistanceMiles").value(0);
            }
        } else {
            segmentWriter.name("compensationDistance").value(0);
            segmentWriter.name("compensationDuration").value(0);
            segmentWriter.name("compensationDistanceMiles").value(0);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy,HH:mm:ss");

        segmentWriter.name("transportationMode").value(tripDataSource.getTransportationMode());

        // Written as a nested object of mode name to probability. Keys are cast to String and
        // values to Number, so any other value type would throw ClassCastException.
        Map transportationProbabilitiesMap = tripDataSource.getDetectedTransportationModes();

        Set<String> transportationKeys = (Set<String>) transportationProbabilitiesMap.keySet();

        segmentWriter.name("detectedTransportationMode");

        segmentWriter.beginObject();

        for (String detectedTransportationMode : transportationKeys) {
            Number probability = (Number) transportationProbabilitiesMap.get(detectedTransportationMode);

            segmentWriter.name(detectedTransportationMode).value(probability);
        }

        segmentWriter.endObject();


        // The motionData object is written only when the tracker has at least one step detector;
        // otherwise the key is absent.
        if (tripDataSource.getStepDetectors() != null && !tripDataSource.getStepDetectors().isEmpty()) {
            writeStepSessions("motionData", tripDataSource.getStepDetectors(), segmentWriter);
        }


        segmentWriter.name("phoneUseReport");

        // The sensor source writes its own fields between these brackets, inside the
        // phoneUseReport object.
        segmentWriter.beginObject();
        tripDataSource.getSensorSource().writeJson(segmentWriter);
        segmentWriter.endObject();


        // Start, end and detection times are each written twice: as formatted text and as raw
        // epoch milliseconds in the _TS key.
        segmentWriter.name("startDT").value(SdkUtils.formatDateDefault(new Date(tripData.getStartTime())));
        segmentWriter.name("startDT_TS").value(tripData.getStartTime());

        segmentWriter.name("endDT").value(SdkUtils.formatDateDefault(new Date(tripData.getEndTime())));
        segmentWriter.name("endDT_TS").value(tripData.getEndTime());


        segmentWriter.name("detectionDT").value(SdkUtils.formatDateDefault(new Date(tripData.getTimestamp())));
        segmentWriter.name("detectionDT_TS").value(tripData.getTimestamp());

        // The flag, passed in as useNearestAddressOption, chooses whether startLoc is the
        // preferred (detection) location or the start location taken from the first kept point.
        if (preciseLocationMode) {
            writeLocation("startLoc", tripData.getPreferredLocation(), segmentWriter);
        } else {
            writeLocation("startLoc", tripData.getStartLocation(), segmentWriter);
        }

        segmentWriter.name("algoParamVersion").value(AppController.getInstance().getComponents().getAlgoParams().getDeviceLabel());

        writeLocation("detectionLoc", tripData.getPreferredLocation(), segmentWriter);

        // endLoc comes straight from the tracker's end coordinates, not from the filtered list.
        writeLocation("endLoc", new GeoPoint(tripDataSource.getEndLatitude(),
                tripDataSource.getEndLongitude(),
                tripDataSource.getEndAltitude()),
                segmentWriter);


        // end_trip_reason takes the tracker's getEventIndex() value and start_trip_reason its
        // getEventTotal() value.
        segmentWriter.name("end_trip_reason").value(tripDataSource.getEventIndex());
        segmentWriter.name("start_trip_reason").value(tripDataSource.getEventTotal());

        GeoPoint routeStart = AppInfo.pickStartLocation(tripData);
        GeoPoint routeEnd = AppInfo.pickLastLocation(tripData);

        // When the picked start and end coincide, the start is swapped for the preferred location,
        // so the two address lookups use different points.
        if (SdkUtils.areCoordinatesEqual(routeStart, routeEnd)) {
            routeStart = tripData.getPreferredLocation();
        }

        // Besides writing JSON, each lookup sets the start or end address on tripData when
        // geocoding succeeds.
        writeAddress("startAddress", routeStart.getLatitude(), routeStart.getLongitude(), tripData, true, segmentWriter);
        writeAddress("endAddress", routeEnd.getLatitude(), routeEnd.getLongitude(), tripData, false, segmentWriter);

        return tripData;
    }

    /**
     * Writes name: {stepSessions: [...]}, with each session serialising itself. A null list yields
     * an empty array, and an IOException is printed, not rethrown.
     */
    private void writeStepSessions(String name, List<StepCounterDetectorService.StepSession> stepSessions, JsonWriter writer) {
        try {
            writer.name(name);

            writer.beginObject();

            writer.name("stepSessions");

            writer.beginArray();

            if (stepSessions != null) {
                for (StepCounterDetectorService.StepSession stepSession : stepSessions) {
                    stepSession.writeJson(writer);
                }
            }

            writer.endArray();

            writer.endObject();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the geocoded address fields as one object under tagName. When fetchAddresses()
     * returns an empty map, because both coordinates are zero or geocoding failed, the object is
     * empty.
     */
    private void writeAddress(String tagName, double latitude, double longitude, BaseTripData tripData,
                              boolean asStart, JsonWriter writer) {
        try {
            Map<String, String> addrMap = fetchAddresses(latitude, longitude, tripData, asStart);

            writer.name(tagName);

            writer.beginObject();

            Set<String> addrFields = addrMap.keySet();
            for (String fieldName : addrFields) {
                writer.name(fieldName).value(addrMap.get(fieldName));
            }

            writer.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes [latitude, longitude, altitude], each truncated to micro precision. This is the
     * opposite coordinate order from the strings addLocation() stores.
     */
    private void writeLocation(String tagName, GeoPoint location, JsonWriter writer) {
        try {
            writer.name(tagName);
            writer.beginArray();
            writer.value(SdkUtils.truncateToMicro(location.getLatitude()));
            writer.value(SdkUtils.truncateToMicro(location.getLongitude()));
            writer.value(SdkUtils.truncateToMicro(location.getAltitude()));
            writer.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the Summary object: distance, duration, speed statistics and per-speed histogram, the
     * trip's own JSON, the score strings, and a Debug object with GPS accuracy shares and
     * Bluetooth sightings. Any exception is printed and not rethrown.
     */
    private void writeSummary(float minSpeedKph, float avgSpeedKph, float maxSpeedKph, float ratio0to15, float ratio15to35,
                              float ratio35to55, float ratio55to75, float ratio75plus, BaseTripData tripData,
                              TripTracker tripDataSource, JsonWriter writer) {
        try {
            // Duration is converted ms to s by integer division; 125900 ms becomes 125 s.
            int tripDurationSeconds = tripData.getDuration() / 1000;

            writer.name("Summary");
            writer.beginObject();

            AppController.getInstance().getComponents().getTripDataManager().writeTripId(tripData, writer);

            // Truncates, not rounds, to two decimals: 12.3456 miles becomes 1234 and then 12.34.
            writer.name("miles").value((long) (miles * 100.0) / 100.0);
            writer.name("seconds").value(String.valueOf(tripDurationSeconds));

            writer.name("speedInfo");

            writer.beginArray();
            writer.value(SdkUtils.truncateToCents(minSpeedKph));
            writer.value(SdkUtils.truncateToCents(avgSpeedKph));
            writer.value(SdkUtils.truncateToCents(maxSpeedKph));
            writer.endArray();

            writer.name("speedTimes");
            writer.beginObject();
            // Each band's share of speed samples times the trip seconds, truncated. For example, a
            // ratio of 0.25 over 600 s writes "150".
            writer.name("0-15").value(String.valueOf((int) (ratio0to15 * tripDurationSeconds)));
            writer.name("15-35").value(String.valueOf((int) (ratio15to35 * tripDurationSeconds)));
            writer.name("35-55").value(String.valueOf((int) (ratio35to55 * tripDurationSeconds)));
            writer.name("55-75").value(String.valueOf((int) (ratio55to75 * tripDurationSeconds)));
            writer.name("75+").value(String.valueOf((int) (ratio75plus * tripDurationSeconds)));
            writer.endObject();


            // Histogram strings "k-(k+1):seconds" for each whole km/h from 0 to 149, followed by
            // one "150-1000" bucket, 151 entries in all.
            writer.name("speedTimesNew");

            writer.beginArray();

            final int maxSpeedThreshold = 150;
            for (int speedKmh = 0; speedKmh < maxSpeedThreshold; speedKmh++) {
                writer.value(speedKmh + "-" + (speedKmh + 1)
                        + ":" + tripDataSource.getSecondsAtSpeed(speedKmh));
            }

            // everything from the threshold upwards
            writer.value(maxSpeedThreshold + "-1000"
                    + ":" + tripDataSource.getSecondsAtSpeed(maxSpeedThreshold));

            writer.endArray();


            // The trip record writes its own fields into the Summary object here, between the
            // speed data and the scores.
            tripData.writeJson(writer);


            // Sub-scores are read back from the trip record, so they are the clamped values
            // buildTripData() stored.
            int exceedingSpeedScore = tripData.getSubScores()[BaseTripData.ScoreIndices.speeding.ordinal()];
            int corneringScore = tripData.getSubScores()[BaseTripData.ScoreIndices.cornering.ordinal()];
            int brakingScore = tripData.getSubScores()[BaseTripData.ScoreIndices.braking.ordinal()];
            int accelerationScore = tripData.getSubScores()[BaseTripData.ScoreIndices.acceleration.ordinal()];
            int gasScore = tripData.getSubScores()[BaseTripData.ScoreIndices.gas.ordinal()];
            int slowDownScore = tripData.getSubScores()[BaseTripData.ScoreIndices.lowspeed.ordinal()];
            int phoneUsageAvoidingScore = tripData.getSubScores()[BaseTripData.ScoreIndices.distracted.ordinal()];
            int drivingScore = tripData.getOverallScore();
            // Insurance figure is 30% of the driving score, truncated; 85 gives 25.
            int insuranceScore = toScoreWeight(drivingScore);
            // The gas sub-score is mapped to 0..30 and written below under GasSavings.
            int phoneUseScore = phoneUseScore(gasScore);

            String myScoreStr = Integer.toString(drivingScore);
            String exSpeedScoreStr = Integer.toString(exceedingSpeedScore);
            String corneringScoreStr = Integer.toString(corneringScore);
            String breakScoreStr = Integer.toString(brakingScore);
            String accelScoreStr = Integer.toString(accelerationScore);
            String phoneScoreStr = Integer.toString(phoneUsageAvoidingScore);
            String lowSpeedScoreStr = Integer.toString(slowDownScore);
            String phoneUseScoreStr = Integer.toString(phoneUseScore);
            String insuranceScoreStr = Integer.toString(insuranceScore);

            writer.name("scores");
            writer.beginObject();

            // All score values are written as strings, not numbers.
            writer.name("DrivingScore").value(myScoreStr);
            writer.name("GasSavings").value(phoneUseScoreStr);
            writer.name("InsuranceSavings").value(insuranceScoreStr);

            writer.name("Accel").value(accelScoreStr);
            writer.name("Brake").value(breakScoreStr);
            writer.name("Corner").value(corneringScoreStr);
            writer.name("ExSpeed").value(exSpeedScoreStr);
            writer.name("LowSpeed").value(lowSpeedScoreStr);
            writer.name("Distracted").value(phoneScoreStr);

            writer.endObject();

            writer.name("Debug");
            writer.beginObject();

            long gpsPointsTotal = tripDataSource.getGpsPointCount();

            // A total of zero is replaced by 1 so the percentage divisions below cannot divide by
            // zero.
            gpsPointsTotal = (gpsPointsTotal > 0) ? gpsPointsTotal : 0x01;

            // Each bucket count times 100 is divided by the point total and truncated; 37 of 120
            // points gives 3700/120 = 30.8, written as "30".
            float percent1 = 100.0f * tripDataSource.getGpsAccuracyCount0to15();
            float percent2 = 100.0f * tripDataSource.getGpsAccuracyCount15to30();
            float percent3 = 100.0f * tripDataSource.getGpsAccuracyCount30to50();
            float percent4 = 100.0f * tripDataSource.getGpsAccuracyCount50to65();
            float percent5 = 100.0f * tripDataSource.getGpsAccuracyCount65to100();
            float percent6 = 100.0f * tripDataSource.getGpsAccuracyCount100plus();

            float averageAccuracyMeters = tripDataSource.getAvgGpsAccuracy();

            // Average accuracy is converted from metres to feet with one decimal; 10 m becomes
            // "32.8".
            writer.name("AvgGpsAccuracy").value(String.format(Locale.US, "%.1f", averageAccuracyMeters * 3.28f));

            writer.name("GpsAccuracies");
            writer.beginObject();
            writer.name("0-15").value(String.valueOf((int) (percent1 / gpsPointsTotal)));
            writer.name("15-30").value(String.valueOf((int) (percent2 / gpsPointsTotal)));
            writer.name("30-50").value(String.valueOf((int) (percent3 / gpsPointsTotal)));
            writer.name("50-65").value(String.valueOf((int) (percent4 / gpsPointsTotal)));
            writer.name("65-100").value(String.valueOf((int) (percent5 / gpsPointsTotal)));
            writer.name("100+").value(String.valueOf((int) (percent6 / gpsPointsTotal)));
            writer.endObject();

            // Maps each scanned Bluetooth address to an array of its sighting timestamps.
            writer.name("btScanData");
            writer.beginObject();

            for (String address : tripDataSource.getBtScanData().keySet()) {
                Vector<Long> sightings = tripDataSource.getBtScanData().get(address).getSightings();

                writer.name(address);
                writer.beginArray();
                for (Long ts : sightings) {
                    writer.value(ts.longValue());
                }
                writer.endArray();
            }

            writer.endObject();

            // These two calls close Debug and then Summary; btScanData was closed just before.
            writer.endObject();

            writer.endObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes one point with a US-locale Geocoder and the first result. Null fields
     * become "" and the state becomes an abbreviation. Up to five address lines are kept. As a
     * side effect it sets the start or end address on tripData. Any exception is logged and leaves
     * an empty map.
     */
    private Map<String, String> fetchAddresses(double latitude, double longitude, BaseTripData tripData, boolean usForStartLocation) {
        Map<String, String> addrMap = new HashMap<String, String>();

        // Skipped only when both coordinates are exactly zero; a point with one zero coordinate is
        // still geocoded.
        if (latitude != 0 || longitude != 0) {
            try {
                Geocoder coder = new Geocoder(AppController.getInstance().getContext(), Locale.US);
                final int MAX_RESULTS = 1;
                List<Address> results = coder.getFromLocation(latitude, longitude, MAX_RESULTS);
                if (null != results && 0 < results.size()) {
                    Address addr = results.get(0);

                    String country = addr.getCountryName();
                    country = (country != null) ? country : "";
                    String countryCode = addr.getCountryCode();
                    countryCode = (countryCode != null) ? countryCode : "";
                    String state = addr.getAdminArea();
                    state = (state != null) ? SdkUtils.toStateAbbreviation(state) : "";
                    String county = addr.getSubAdminArea();
                    county = (county != null) ? county : "";
                    String city = addr.getLocality();
                    city = (city != null) ? city : "";
                    String district = addr.getSubLocality();
                    district = (district != null) ? district : "";
                    String postalCode = addr.getPostalCode();
                    postalCode = (postalCode != null) ? postalCode : "";
                    String featureName = addr.getFeatureName();
                    featureName = (featureName != null) ? featureName : "";

                    String street = addr.getThoroughfare();
                    street = (street != null) ? street : "";
                    String houseNum = addr.getSubThoroughfare();
                    houseNum = (houseNum != null) ? houseNum : "";

                    int linesTotalCount = 5;
                    String[] addrLines = new String[linesTotalCount];
                    for (int i = 0; i < linesTotalCount; i++) {
                        addrLines[i] = "";
                    }

                    // getMaxAddressLineIndex() is the last index, so the count is one more
                    int lineCount = Math.min(linesTotalCount, addr.getMaxAddressLineIndex() + 1);

                    for (int i = 0; i < lineCount; i++) {
                        String str = addr.getAddressLine(i);
                        str = (str == null) ? "" : str;
                        addrLines[i] = str;
                    }

                    addrMap.put("CountryName", country);
                    addrMap.put("CountryCode", countryCode);
                    addrMap.put("State", state);
                    addrMap.put("County", county);
                    addrMap.put("City", city);
                    addrMap.put("District", district);
                    addrMap.put("PostalCode", postalCode);
                    addrMap.put("Street", street);
                    addrMap.put("HouseNum", houseNum);
                    addrMap.put("FeatureName", featureName);

                    addrMap.put("Line1", addrLines[0]);
                    addrMap.put("Line2", addrLines[1]);
                    addrMap.put("Line3", addrLines[2]);
                    addrMap.put("Line4", addrLines[3]);
                    addrMap.put("Line5", addrLines[4]);

                    addrMap.put("FormattedAddress", AppInfo.formatAddress(results.get(0)));

                    // Choosing start or end here is why writeAddress() passes asStart through.
                    if (usForStartLocation) {
                        tripData.setStartAddress(results.get(0), false);
                    } else {
                        tripData.setEndAddress(results.get(0), false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "fetchAddresses exception: " + e.getMessage());

                // Entries put before the failure are discarded, so the caller writes an empty
                // object rather than a partial address.
                addrMap.clear();
            }
        }

        return addrMap;
    }

    /**
     * Builds a fresh RatingEngine from the tracker's counts and its rating parameters: weights,
     * blend fractions and per-category lookup tables. The engine is then read by buildTripData()
     * for sub-scores and the overall score. Some setters are called twice from different sources,
     * so the order of the calls matters.
     */
    private RatingEngine buildScoreData(TripTracker tripDataSource) {
        RatingEngine scoreData = new RatingEngine();

        scoreData.clear();

        scoreData.setMaxValue(tripDataSource.getMaxValue());

        scoreData.setTotalCount((long) tripDataSource.getTotalCount());

        scoreData.setWeightedSum(tripDataSource.getWeightedSum());

        scoreData.setPassCount((long) tripDataSource.getOverspeedCount());

        scoreData.setWeightA1(tripDataSource.getAccelCount());

        scoreData.setWeightB1(tripDataSource.getBrakeCount());

        scoreData.setWeightA2(tripDataSource.getTurnCount());

        scoreData.setWeightB2(tripDataSource.getTurnEvents());

        scoreData.setMaxValue(tripDataSource.getMaxAccel());

        scoreData.setWeightedSum(tripDataSource.getAccelCount());

        scoreData.setHitsMultiplier(tripDataSource.getAvgSpeed());

        scoreData.setHitsMultiplier(tripDataSource.getRatingParams().getRelativeRiskFactorForCall());

        scoreData.setHitMixRatio(tripDataSource.getRatingParams().getPhoneCallScoreWeight());

        scoreData.setOverallMixRatio(tripDataSource.getRatingParams().getDistractedDrivingScoreWeight());

        // Percent values become fractions; 40 becomes 0.4.
        scoreData.setBlendSecond(tripDataSource.getBlendSecondPercent() / 100.0f);

        scoreData.setBlendFirst(tripDataSource.getBlendFirstPercent() / 100.0f);

        scoreData.setWeightA1(tripDataSource.getRatingParams().getAccScoreSafetyWeightHighway());

        scoreData.setWeightA2(tripDataSource.getRatingParams().getBrkScoreSafetyWeightHighway());

        scoreData.setWeightA3(tripDataSource.getRatingParams().getCrnScoreSafetyWeightHighway());

        scoreData.setWeightA4(tripDataSource.getRatingParams().getExSpeedScoreSafetyWeightHighway());

        scoreData.setWeightA5(tripDataSource.getRatingParams().getLowSpeedScoreSafetyWeightHighway());

        scoreData.setWeightB1(tripDataSource.getRatingParams().getAccScoreSafetyWeightCity());

        scoreData.setWeightB2(tripDataSource.getRatingParams().getBrkScoreSafetyWeightCity());

        scoreData.setWeightB3(tripDataSource.getRatingParams().getCrnScoreSafetyWeightCity());

        scoreData.setWeightB4(tripDataSource.getRatingParams().getExSpeedScoreSafetyWeightCity());

        scoreData.setWeightB5(tripDataSource.getRatingParams().getLowSpeedScoreSafetyWeightCity());

        scoreData.setWeightC1(tripDataSource.getRatingParams().getAccScoreGasWeight());

        scoreData.setWeightC2(tripDataSource.getRatingParams().getBrkScoreGasWeight());

        scoreData.setWeightC3(tripDataSource.getRatingParams().getCrnScoreGasWeight());

        scoreData.setWeightC4(tripDataSource.getRatingParams().getExSpeedScoreGasWeight());

        scoreData.setWeightC5(tripDataSource.getRatingParams().getLowSpeedScoreGasWeight());

        // Each table is copied entry by entry. The loop length comes from the array the rating
        // params return, so the engine must accept that many indices.
        float[] samplesA = tripDataSource.getRatingParams().getAccScoreCityTable();
        for (int index = 0; index < samplesA.length; index++) {
            scoreData.setSamplesA(index, samplesA[index]);
        }

        float[] samplesB = tripDataSource.getRatingParams().getAccScoreHiwayTable();
        for (int index = 0; index < samplesB.length; index++) {
            scoreData.setSamplesB(index, samplesB[index]);
        }

        float[] samplesC = tripDataSource.getRatingParams().getBrkScoreCityTable();
        for (int index = 0; index < samplesC.length; index++) {
            scoreData.setSamplesC(index, samplesC[index]);
        }

        float[] samplesD = tripDataSource.getRatingParams().getBrkScoreHiwayTable();
        for (int index = 0; index < samplesD.length; index++) {
            scoreData.setSamplesD(index, samplesD[index]);
        }

        float[] samplesE = tripDataSource.getRatingParams().getCrnScoreCityTable();
        for (int index = 0; index < samplesE.length; index++) {
            scoreData.setSamplesE(index, samplesE[index]);
        }

        float[] samplesF = tripDataSource.getRatingParams().getCrnScoreHiwayTable();
        for (int index = 0; index < samplesF.length; index++) {
            scoreData.setSamplesF(index, samplesF[index]);
        }

        float[] samplesG = tripDataSource.getRatingParams().getExSpeedScoreCityTable();
        for (int index = 0; index < samplesG.length; index++) {
            scoreData.setSamplesG(index, samplesG[index]);
        }

        float[] samplesH = tripDataSource.getRatingParams().getExSpeedScoreHiwayTable();
        for (int index = 0; index < samplesH.length; index++) {
            scoreData.setSamplesH(index, samplesH[index]);
        }

        float[] samplesI = tripDataSource.getRatingParams().getLowSpeedScoreCityTable();
        for (int index = 0; index < samplesI.length; index++) {
            scoreData.setSamplesI(index, samplesI[index]);
        }

        float[] samplesJ = tripDataSource.getRatingParams().getLowSpeedScoreHiwayTable();
        for (int index = 0; index < samplesJ.length; index++) {
            scoreData.setSamplesJ(index, samplesJ[index]);
        }

        // The phone-call table feeds the engine's cumulative misses and the phone-use table its
        // cumulative hits.
        float[] cumulativeMisses = tripDataSource.getRatingParams().getPhoneCallTable();
        for (int index = 0; index < cumulativeMisses.length; index++) {
            scoreData.setCumulativeMisses(index, cumulativeMisses[index]);
        }

        float[] cumulativeHits = tripDataSource.getRatingParams().getPhoneUseTable();
        for (int index = 0; index < cumulativeHits.length; index++) {
            scoreData.setCumulativeHits(index, cumulativeHits[index]);
        }

        return scoreData;
    }

    /**
     * Tells whether a timestamp falls inside any event. An IntervalEvent covers [start, start +
     * duration]. Every other event covers a fixed 2000 ms window after its start, both ends
     * inclusive. For example, an event at 10000 ms contains 10000 through 12000.
     */
    private boolean isWithinEvent(long ts) {
        boolean isInside = false;

        if (events != null && !events.isEmpty()) {
            for (DetectedEvent event : events) {
                if (event instanceof IntervalEvent) {
                    IntervalEvent motionEvent = (IntervalEvent) event;
                    if (ts >= motionEvent.getTimestamp() && ts <= motionEvent.getTimestamp() + motionEvent.getDuration()) {
                        isInside = true;
                        break;
                    }
                } else {
                    if (ts >= event.getTimestamp() && ts <= event.getTimestamp() + 2000) {
                        isInside = true;
                        break;
                    }
                }
            }
        }

        return isInside;
    }

    /**
     * Thins the GPS trail into parallel point and speed lists. A point is kept when it is the
     * first, or its speed crosses either speed threshold, or its bearing turns more than 15
     * degrees. It is also kept when too long has passed since the last kept point (2 s inside an
     * event, 10 s otherwise) or an event starts since the previous point.
     */
    private void filterLocations(GpsTrailRecorder trail, ArrayList<GeoPoint> geoPoints, ArrayList<Double> speedList) {
        // Only event start times are collected; null events are skipped and any exception leaves a
        // partial list.
        List<Long> drivingEventList = new ArrayList<Long>(events.size());
        Long ts;

        try {
            for (DetectedEvent event : events) {
                if (null != event) {
                    ts = event.getTimestamp();
                    drivingEventList.add(ts);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The recorder's lists are indexed together by i. Only altitudes may be shorter than the
        // coordinate list.
        final LinkedList<LinkedList<Double>> coordinates = trail.getLatLngPairs();
        final LinkedList<Integer> altitudes = trail.getAltitudes();
        final List timestamps = trail.getTimestamps();
        final List bearingList = trail.getBearings();
        final LinkedList<Double> speedData = trail.getSpeeds();

        int drivingSpeedThresholdKmh = AppController.getInstance().getComponents().getAlgoParams().getDrivingSpeedThreshold();
        int manuallyDrivingSpeedThresholdKmh = AppController.getInstance().getComponents().getAlgoParams().getManualSpeedThreshold();

        double maxBearingDiff = 15;

        double b;
        long g;
        long prevTimestamp = 0;
        double prevSpeedKph = 0;
        double prevB = 0;

        double altitude;

        // Initial reference time. The first point is kept regardless, and after that currentTs
        // holds the timestamp of the last kept point.
        long currentTs = System.currentTimeMillis();

        double bearingDiff = 0;

        double aSpeed;
        GeoPoint loc = null;
        boolean inBetween;
        long val;

        for (int i = 0; i < coordinates.size(); i++) {

            // A missing altitude entry becomes 0.0; stored altitudes are integers.
            altitude = (altitudes.size() > i) ? altitudes.get(i).intValue() : 0.0;

            GeoPoint currentLocation = new GeoPoint(coordinates.get(i).get(0), coordinates.get(i).get(1), altitude, (Long) timestamps.get(i));

            aSpeed = speedData.get(i);

            g = (Long) timestamps.get(i);

            b = (Double) bearingList.get(i);

            // A zero previous timestamp means unset, so for the first point the event window
            // [prevTimestamp, g) is empty.
            prevTimestamp = (prevTimestamp == 0) ? g : prevTimestamp;

            boolean significantSpeedChange = false;

            if (i != 0) {
                // A crossing in either direction counts; with a threshold of 20 km/h, going from
                // 25 to 18 or from 18 to 25 both qualify.
                if ((prevSpeedKph >= drivingSpeedThresholdKmh && aSpeed < drivingSpeedThresholdKmh)
                        || (prevSpeedKph < drivingSpeedThresholdKmh && aSpeed >= drivingSpeedThresholdKmh)) {
                    significantSpeedChange = true;
                }
            } else {
                significantSpeedChange = true;
            }

            // A crossing of the manual threshold also re-adds the previous point with its speed,
            // so points on both sides of the crossing are kept.
            if (!significantSpeedChange) {
                if ((prevSpeedKph >= manuallyDrivingSpeedThresholdKmh && aSpeed < manuallyDrivingSpeedThresholdKmh)
                        || (prevSpeedKph < manuallyDrivingSpeedThresholdKmh && aSpeed >= manuallyDrivingSpeedThresholdKmh)) {
                    significantSpeedChange = true;

                    // keep the previous point as well
                    if (significantSpeedChange && loc != null) {
                        geoPoints.add(loc);
                        speedList.add(prevSpeedKph);
                    }
                }
            }

            // The first point has no previous bearing, so bearingDiff keeps its initial 0 there.
            if (i != 0) {
                double b1 = Math.max(b, prevB);
                double b2 = Math.min(b, prevB);

                // bearings wrap around at 360 degrees
                if (b1 - b2 > 180) {
                    b2 += 360;
                }

                bearingDiff = Math.abs(b1 - b2);
            }

            inBetween = false;
            // True when some event started in [previous point's time, this point's time), so the
            // point just after an event start is kept.
            for (Long ts2 : drivingEventList) {
                if (ts2 >= prevTimestamp && ts2 < g) {
                    inBetween = true;
                    break;
                }
            }

            // Inside an event, points are kept at least every 2000 ms; elsewhere every 10000 ms.
            if (isWithinEvent(g)) {
                val = 1000 * 2;
            } else {
                val = 1000 * 10;
            }

            if (i == 0
                    || significantSpeedChange
                    || bearingDiff > maxBearingDiff
                    || (g - currentTs) > val || inBetween) {
                geoPoints.add(currentLocation);
                speedList.add(aSpeed);

                // Only kept points move the reference, so the time gap is measured from the last
                // kept point, not from the previous raw point.
                currentTs = g;
            }

            // The previous-point state moves forward on every iteration, kept or not.
            prevTimestamp = g;
            prevB = b;
            prevSpeedKph = aSpeed;
            loc = currentLocation;
        }
    }

    /**
     * Writes a sensors object mapping each sensor name to its integer availability value.
     */
    private void writeSensors(JsonWriter writer) throws IOException {

        writer.name("sensors");


        Map<String, Integer> sensorsMap = SensorAvailability.getSensorAvailability();

        writer.beginObject();

        Set<String> sensorsList = sensorsMap.keySet();
        for (String sensorName : sensorsList) {
            writer.name(sensorName).value(sensorsMap.get(sensorName));
        }

        writer.endObject();
    }

    /**
     * Writes a sensors_info entry through JsonWriteHelper, with a data array of sensor
     * descriptors. Null descriptors are skipped.
     */
    private void writeSensorsInfo(final JsonWriter writer, final Context ctx) {
        JsonWriteHelper.writeJsonEntry("sensors_info", writer, new JsonWriteHelper.JsonBodyWriter() {
            @Override
            public void writeBody(JsonWriter writer) throws IOException {
                List<SensorInventory.SensorDescriptor> sensors = SensorInventory.describeSensors(ctx);

                writer.name("data");
                writer.beginArray();


                for (SensorInventory.SensorDescriptor info : sensors) {

                    if (info == null)
                        continue;

                    info.writeTo(writer);
                }

                writer.endArray();
            }
        });
    }

    /**
     * Writes the events array after deduplication; each event serialises itself and null entries
     * are skipped.
     */
    private void writeEvents(final JsonWriter aWriter) throws IOException {

        aWriter.name("events");

        aWriter.beginArray();

        for (DetectedEvent ev : events) {

            if (ev == null)
                continue;

            ev.writeTo(aWriter);
        }

        aWriter.endArray();
    }

    /**
     * The charging key is written only for a non-null log. The caller passes the tracker's
     * getBluetoothState() value here. IOExceptions are printed, not rethrown.
     */
    private void writeCharging(final BatteryEventLog eventLog, JsonWriter writer) {
        if (eventLog != null) {
            try {
                writer.name("charging");

                eventLog.writeEvents(writer);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The log must not be null, since hasPending() is called on it. The key is written only when
     * the log has pending entries.
     */
    private void writeBluetoothEvents(final TripEventLog log, JsonWriter writer) {
        if (log.hasPending()) {
            try {
                writer.name("bluetooth_events");

                log.writeJson(writer);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes the whole trip_session entry and returns the trip start time. That is the value from
     * start(), or -1 without one, replaced by the built trip's start time once the body runs.
     * endDate is set and events are deduplicated before the body, because buildTripData() and
     * filterLocations() depend on both.
     */
    public long writeTripSession(final JsonWriter writer, final DirectionsTask.Route route, final TripTracker tripDataSource,
                                 final boolean useNearestAddressOption, final boolean isManualTrip, final String previousTripId) {
        // A one-element array lets the anonymous body writer change the returned value, since
        // captured locals must be effectively final.
        long[] timestampsHolder = new long[1];

        timestampsHolder[0] = this.getStartTime();

        this.endDate = new Date(tripDataSource.getEndTime());

        //*** preparing data ***//

        addLocation(tripDataSource.getEndLongitude(), tripDataSource.getEndLatitude(),
                tripDataSource.getEndAltitude());

        // Must run before the body so that written events, filtering and the trip record all see
        // the deduplicated list.
        removeDuplicateEvents();

        JsonWriteHelper.JsonBodyWriter bodyWriter = new JsonWriteHelper.JsonBodyWriter() {
            @Override
            public void writeBody(JsonWriter writer) throws IOException {
                distanceMeters = tripDataSource.getDistanceMeters();

                // The (float) cast makes this float division. Example: 30 of 120 samples gives
                // 0.25. A zero sample count gives NaN or infinity rather than an exception.
                float ratio0to15 = (float) tripDataSource.getSpeedBand0to15() / tripDataSource.getSpeedSampleCount();
                float ratio15to35 = (float) tripDataSource.getSpeedBand15to35() / tripDataSource.getSpeedSampleCount();
                float ratio35to55 = (float) tripDataSource.getSpeedBand35to55() / tripDataSource.getSpeedSampleCount();
                float ratio55to75 = (float) tripDataSource.getSpeedBand55to75() / tripDataSource.getSpeedSampleCount();
                float ratio75plus = (float) tripDataSource.getSpeedBand75plus() / tripDataSource.getSpeedSampleCount();
                float minSpeedKph = tripDataSource.getMinSpeed();
                float avgSpeedKph = tripDataSource.getAvgSpeed();
                float maxSpeedKph = tripDataSource.getMaxSpeed();

                // Written first. It also clears the recorder's crash records once they are
                // written.
                writeCrashDetection(writer);

                // Three clock readings from TimeReference, all in milliseconds, so times in this
                // session can be related to each other.
                writer.name("app_ref_time");
                writer.beginObject();
                writer.name("elapsed_time_ms").value(TimeReference.getInstance().getElapsedRealtime());
                writer.name("up_time_ms").value(TimeReference.getInstance().getUptime());
                writer.name("time_since_epoch_ms").value(TimeReference.getInstance().getWallTime());
                writer.endObject();

                writer.name("format_ver").value(Integer.valueOf(AppController.getInstance().getComponents().getConfig().getFormatVersion()));

                writer.name("testing").value(AppController.getInstance().getComponents().getConfig().getTesting());

                AppInfo.writePhoneData(writer);

                AppController.getInstance().getComponents().getTripDataManager().writeAll(writer);

                writer.name("fake_trip").value(fakeTrip ? 1 : 0);

                // A missing previous trip id is written as an empty string, so the key is always
                // present.
                if (previousTripId != null) {
                    writer.name("prev_trip_id").value(previousTripId);
                } else {
                    writer.name("prev_trip_id").value("");
                }

                // Permission is checked at write time and written as 1 or 0.
                final boolean hasPhonePermission = PermissionManager.hasPhonePermission(AppController.getInstance()
                        .getContext());
                writer.name("phone_call_permission").value(hasPhonePermission ? 1 : 0);

                // The two overloads write endLocByWalk for a fixed location and let a mode timer
                // serialise itself; each writes nothing for null.
                TripSessionBuilder.this.writeTripExtras(tripDataSource.getFixedLocation(), writer);

                TripSessionBuilder.this.writeTripExtras(tripDataSource.getLocationSource(), writer);

                writeEvents(writer);

                writeSensors(writer);

                writeSensorsInfo(writer, AppController.getInstance().getContext());

                writeBluetoothEvents(tripDataSource.getEventLog(), writer);

                writeCharging(tripDataSource.getBluetoothState(), writer);

                //*** preparing scoring data ***//

                RatingEngine ratingsEngine = buildScoreData(tripDataSource);

                BaseTripData tripData = buildTripData(route, tripDataSource, ratingsEngine, useNearestAddressOption, writer);

                tripData.setManualTrip(isManualTrip);

                // The returned start time is replaced with the built trip's start, which may
                // include a compensation time correction.
                timestampsHolder[0] = tripData.getStartTime();

                detectionTs = tripData.getTimestamp();

                // The trip distance already includes any compensation distance added in
                // buildTripData(), and writeSummary() reads this field.
                miles = (float) tripData.getDistance();

                // These two speed band counts are passed to onTripStopped under these names.
                int eventIndex = tripDataSource.getSpeedBand0to15();
                int drivenDistanceMeters = tripDataSource.getSpeedBand75plus();

                int autodetectedtripType = AppController.getInstance().getComponents().getTripStorage().getAutoDetectedTripType(true);

                // A non-negative auto-detected type overrides the trip role and clears the manual
                // flag set just above; a negative value leaves both alone.
                if (autodetectedtripType >= 0) {
                    tripData.setRoleFromCode(autodetectedtripType);
                    tripData.setManualTrip(false);
                    TripUpdates.logTripTypeChange(tripData.getTimestamp(), autodetectedtripType,
                            false);
                }

                // Runs before writeSummary(), so the stopped-trip handling sees the trip before
                // its Summary is written.
                AppController.getInstance().getComponents().getTripDataManager().onTripStopped(extraFields, tripData,
                        AppController.getInstance().getContext(), drivenDistanceMeters,
                        eventIndex);

                writeSummary(minSpeedKph, avgSpeedKph, maxSpeedKph, ratio0to15, ratio15to35, ratio35to55, ratio55to75, ratio75plus, tripData, tripDataSource, writer);

                AppController.getInstance().getComponents().getTripDataManager().writeTripTexts(tripData, writer);

                // Marks the trip processed last, after every field of the body has been written.
                AppController.getInstance().getComponents().getTripStorage().onTripProcessed(tripData.getTimestamp());
            }
        };

        JsonWriteHelper.writeJsonEntry("trip_session", writer, bodyWriter);
        try {
            // trip_id is written after the trip_session entry is complete, at the writer's
            // enclosing level.
            writer.name("trip_id").value(tripId);

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return timestampsHolder[0];
    }

    /**
     * Writes the recorder's deceleration records under crash_detection, then clears them. If a
     * record write throws, the clearing is skipped and the records stay for the next session.
     */
    private void writeCrashDetection(final JsonWriter aWriter) throws IOException {
        aWriter.name("crash_detection");

        aWriter.beginObject();
        aWriter.name("crash_decision_timers");

        aWriter.beginArray();

        for (DecelRecord r : EventRecorder.getInstance().getRecords()) {
            r.writeJson(aWriter);
        }

        aWriter.endArray();

        aWriter.endObject();

        EventRecorder.getInstance().clearRecords();
    }

    /**
     * Takes 30% of the score, truncated; 85 gives 25 and 100 gives 30.
     */
    private int toScoreWeight(int basicScore) {
        int insuranceScore = (int) (basicScore * 0.3f);

        return insuranceScore;
    }

    /**
     * Scales a 0..100 rating to 0..30, truncated and clamped. For example, 72 gives 21.6 and then
     * 21; -10 gives 0 and 150 gives 30.
     */
    private int phoneUseScore(int rating) {
        int phoneUseScore = (int) ((float) (rating) / 100.0f * 30.0f);

        phoneUseScore = Math.min(phoneUseScore, 30);
        phoneUseScore = Math.max(phoneUseScore, 0);

        return phoneUseScore;
    }

    /**
     * Drops the start date so getStartTime() returns -1, then tells in-app listeners that the trip
     * is invalidated.
     */
    public void reset() {
        startDate = null;
        startTimeText = null;

        broadcastInvalidated();
    }

    /**
     * The broadcast goes only to receivers registered with LocalBroadcastManager inside this app.
     */
    private void broadcastInvalidated() {
        Intent intent = new Intent("com.pririvia.sdk.TRIP_INVALIDATED");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Decrements the total and the matching per-type counter for types 1, 2 and 3, never below
     * zero. Other type values change nothing.
     */
    private void decrementCounters(int p1, int p3) {
        if (p1 == 1) {
            if (eventCount > 0) {
                eventCount--;
            }

            if (type1Count > 0) {
                type1Count--;
            }
        }

        if (p1 == 2) {
            if (eventCount > 0) {
                eventCount--;
            }

            if (type2Count > 0) {
                type2Count--;
            }
        }

        if (p1 == 3) {
            if (eventCount > 0) {
                eventCount--;
            }

            if (type3Count > 0) {
                type3Count--;
            }
        }
    }

    /**
     * Removes later events that share both timestamp and type with an earlier one, keeping the
     * first occurrence. The inner loop runs from the end down so removals do not shift unvisited
     * indices. For example, [A(t1,2), B(t1,2), C(t2,1)] keeps A and C.
     */
    private void removeDuplicateEvents() {

        try {

            int count = 0;

            count = events.size();

            for (int i = 0; i < count; i++) {
                // The last index is recomputed on each outer pass because earlier passes may have
                // shortened the list.
                int secondPos = events.size() - 1;

                // Stops once i reaches the last remaining element, since the outer bound was taken
                // before any removals.
                if (i >= secondPos) {
                    break;
                }

                DetectedEvent firstEvent = events
                        .get(i);

                for (int n = secondPos; n > i; n--) {
                    DetectedEvent secondEvent = events.get(n);

                    if (firstEvent.getTimestamp() == secondEvent.getTimestamp()
                            && firstEvent.getType() == secondEvent.getType()) {
                        events.remove(n);
                        decrementCounters(secondEvent.getType(), secondEvent.getLevel());
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends a DetectedCallEvent. The end location gets altitude 0, and endAltitude is passed to
     * the constructor separately, after the start location.
     */
    public void addDrivingEvent(long timestamp, long duration, int index, int eventType, int quality,
                                double aLatitude, double aLongitude, double aAltitude,
                                double endLatitude, double endLongitude, double endAltitude) {
        GeoPoint startLocation = new GeoPoint(aLatitude, aLongitude,
                aAltitude);

        GeoPoint endLocation = new GeoPoint(endLatitude, endLongitude, 0);

        DetectedCallEvent event = new DetectedCallEvent(timestamp, eventType, startLocation, endAltitude, duration, quality, index, endLocation);

        events.add(event);
    }

    /**
     * Appends an IntervalEvent. Its duration makes isWithinEvent() treat the whole [start, start +
     * duration] span as inside the event.
     */
    public void addWalkingEvent(long timestamp, long duration, int activityType, float distanceKm, double aLatitude, double aLongitude, double aAltitude,
                                double endLatitude, double endLongitude) {

        GeoPoint startCoords = new GeoPoint(aLatitude, aLongitude, aAltitude);
        GeoPoint endCoords = new GeoPoint(endLatitude, endLongitude, 0);

        IntervalEvent event = new IntervalEvent(7, timestamp, activityType, startCoords, distanceKm, duration, endCoords);

        events.add(event);
    }

    public void addTripEvent(long timestamp, float gSpeed, float bSpeed, int index, long durationSec,
                             double aLatitude, double aLongitude, double aAltitude,
                             double endLatitude, double endLongitude) {
        GeoPoint coords = new GeoPoint(aLatitude, aLongitude, aAltitude);
        GeoPoint endCoords = new GeoPoint(endLatitude, endLongitude,
                0);

        // The duration in seconds is multiplied by 1000 before it goes to the event.
        ExSpeedEvent event = new ExSpeedEvent(timestamp, index, coords, bSpeed, durationSec * 1000, gSpeed, endCoords);

        events.add(event);
    }

    /**
     * Appends a PhoneUsageEvent at the given start location. isWithinEvent() gives it the fixed
     * 2000 ms window.
     */
    public void addSensorEvent(int mode, long timestamp, float gSpeed,
                               float sSpeed, double aLatitude, double aLongitude,
                               double aAltitude, int level, float handlingEventStartDurationSec) {
        GeoPoint coords = null;

        coords = new GeoPoint(aLatitude, aLongitude, aAltitude);

        PhoneUsageEvent event = new PhoneUsageEvent(mode, timestamp, level,
                coords,
                gSpeed, handlingEventStartDurationSec, sSpeed);

        events.add(event);
    }

    /**
     * Returns the start time in milliseconds, or -1 when start() has not run or reset() cleared
     * it.
     */
    private long getStartTime() {
        long time = -1;

        if (null != startDate) {
            time = startDate.getTime();
        }

        return time;
    }

    /**
     * Writes endLocByWalk only when a location is given.
     */
    private void writeTripExtras(GeoPoint aLastWalkLocation, JsonWriter aWriter) {
        if (aLastWalkLocation != null) {
            writeLocation("endLocByWalk", aLastWalkLocation, aWriter);
        }
    }

    /**
     * Lets the timer write its own fields; null writes nothing.
     */
    private void writeTripExtras(GpsModeTimer aTimer, JsonWriter aWriter) {
        if (aTimer != null) {
            aTimer.writeJson(aWriter);
        }
    }
}
