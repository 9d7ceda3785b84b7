/*
 * Runs one speed-check session that decides from GPS fixes whether a trip has begun. The
 * constructor picks a session length from the start reason and settings, schedules a GPS start
 * after an optional delay, and arms an overall timeout. mainHandler carries GPS starts and
 * restarts while timeoutHandler carries deadlines, both on the main looper. Each fix updates
 * SpeedStats, the accuracy buffer and the speed window; when the window's count reaches a minimum,
 * startTrip runs. Trip start and timeout both send a local stop broadcast, and finish() then stops
 * GPS, cancels both handlers and logs a trip-started or false-alarm summary.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.de.eng.SpeedCheckService;
import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedCheck {

    public static final String TAG = "dr";

    private LocationTracker gpsUpdater;
    private SpeedStats stats;
    /**
     * Every fix is appended here, with no cap, for the accuracy log and the summary's loc array.
     */
    private AccuracyBuffer accuracyBuffer = new AccuracyBuffer();
    /**
     * Latest fix of any accuracy; it stays null until the first fix, which is how onLocation
     * detects that first fix.
     */
    private Location lastLocation;
    private WeakReference<Context> contextRef;
    private LatLng firstLatLng;
    private LatLng startLatLng;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A separate handler lets resetTimeout clear only timeout callbacks without cancelling pending
     * GPS starts and restarts.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private SpeedCheckService.StartReason startReason;
    /**
     * Set by startTrip; finish uses it to choose between the trip-started and false-alarm
     * summaries.
     */
    private boolean stopped = false;
    private StopReason stopReason = StopReason.UNDEF;
    private boolean autoStart = false;
    /**
     * Fixes under 50 m accuracy since the last prolongation reset; prolongRunnable compares it
     * with gpsValidLocCount.
     */
    private int accurateFixCount = 0;
    /**
     * Both hold elapsedRealtime values, so wall-clock changes do not skew the durations.
     */
    private long gpsStartTime = 0;
    private long checkStartTime = 0;
    /**
     * Fires when the session length runs out. A transition-started check gets a second chance: GPS
     * is stopped, then restarted after gpsNoTransitionEndGpsDelaySec, and a separate long timeout
     * ends the check after gpsNoTransitionEndTimeoutSec. Any other reason ends the check at once.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "speed check timeout");
            if (startReason == SpeedCheckService.StartReason.TRANSITION) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "started by transition, do prolongation");
                stopGpsUpdates();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGpsUpdates();
                    }
                }, TimeUnit.SECONDS.toMillis(config.getGpsNoTransitionEndGpsDelaySec()));
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "speed check long timeout");
                        finishCheck(false);
                    }
                }, TimeUnit.SECONDS.toMillis(config.getGpsNoTransitionEndTimeoutSec()));
            } else {
                finishCheck(false);
            }
        }
    };
    /**
     * Posted once, gpsOnIntervalSec after GPS first starts. If too few accurate fixes have come
     * in, GPS is cycled off for gpsRestartDelaySec and the count restarts. With gpsValidLocCount
     * 3, two accurate fixes trigger a restart, while three leave GPS running.
     */
    private Runnable prolongRunnable = new Runnable() {
        @Override
        public void run() {
            if (accurateFixCount < config.getGpsValidLocCount()) {
                // prolong
                EventLogger.getInstance().logEvent(EventLogger.EventType.speed_prolong_seq,
                        "event: gps_off details: " + config.getGpsRestartDelaySec() + " count: " + accurateFixCount);
                stopGpsUpdates();
                // reset good location count
                accurateFixCount = 0;
                // start with delay
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventLogger.getInstance().logEvent(EventLogger.EventType.speed_prolong_seq,
                                "event: gps_on details: until timeout");
                        startGpsUpdates();
                    }
                }, TimeUnit.SECONDS.toMillis(config.getGpsRestartDelaySec()));
            }
        }
    };
    private GpsConfig config;
    private long durationSec;
    private boolean carMode;

    /**
     * Order matters here: config must be read before the duration lookups, and logSpeedStart must
     * follow them so its dur field shows the final value.
     */
    public SpeedCheck(SpeedCheckService.StartReason reason,
                      boolean autoStart) {
        gpsUpdater = new LocationTracker(AppController.getInstance().getContext(),
                LocationTracker.ProviderMode.GPS_ACTIVE,
                new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        SpeedCheck.this.onLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                });

        config = AppController.getInstance().getComponents().getSettings().getUploadSettings();

        setup(autoStart, reason);

        durationSec = config.getMaxGeoDurSec();
        // Only TRANSITION delays GPS. The timeout below is armed at construction, so the delay
        // counts against the session length; for example, a 30 s delay in a 180 s session leaves
        // 150 s of GPS.
        long delaySec = reason == SpeedCheckService.StartReason.TRANSITION ? config.getGpsStartDelaySec() : 0;

        if (reason == SpeedCheckService.StartReason.BT) {
            durationSec = config.getMaxBtDurSec();
        }

        // Car mode takes precedence over the wifi rule. Otherwise, a saved wifi entry whose name
        // equals the current SSID sets the wifi duration, even for a BT start.
        if (reason == SpeedCheckService.StartReason.BT_CAR) {
            carMode = true;
            durationSec = AppController.getInstance().getComponents().getSettings().getAlertSettings().getCarSettings().getDurationSec();
        } else if (AppController.getInstance().getComponents().getSettings().getAlertSettings().getWifiSettings().isEnabled()) {
            List<BtDeviceEntry> btList = AppController.getInstance().getComponents().getPreferences()
                    .getSavedDevices().getWifiList();
            if (btList != null && !btList.isEmpty()) {
                String wifiSsid = NetworkUtils.getWifiSsid(AppController.getInstance().getContext());
                // An SSID of the text "null" is never matched against saved entries.
                if (!wifiSsid.equals("null")) {
                    for (BtDeviceEntry entry : btList) {
                        if (!TextUtils.isEmpty(entry.getName())
                                && entry.getName().equals(wifiSsid)) {
                            durationSec = AppController.getInstance().getComponents().getSettings().getAlertSettings().getWifiSettings().getDurationSec();
                            break;
                        }
                    }
                }
            }
        }
        logSpeedStart(reason);
        // The prolong check is scheduled from inside the delayed GPS start, so its interval counts
        // from when GPS actually comes on.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGpsUpdates();
                mainHandler.postDelayed(prolongRunnable,
                        TimeUnit.SECONDS.toMillis(config.getGpsOnIntervalSec()));
            }
        }, TimeUnit.SECONDS.toMillis(delaySec));

        resetTimeout(durationSec);
    }

    /**
     * BT and BT_CAR both report "bt"; reasons not listed here report "undef".
     */
    private void logSpeedStart(SpeedCheckService.StartReason reason) {
        JSONObject result = new JSONObject();
        String reasonStr;
        switch (reason) {
            case TRANSITION:
                reasonStr = "trans";
                break;
            case SIMULATION:
                reasonStr = "simulation";
                break;
            case GEO:
                reasonStr = "geo";
                break;
            case BT:
            case BT_CAR:
                reasonStr = "bt";
                break;
            default:
                reasonStr = "undef";
                break;
        }
        try {
            result.put("reason", reasonStr);
            result.put("dur", durationSec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.getInstance().logEvent(EventLogger.EventType.speed_start, result.toString());
    }

    /**
     * Clears every pending timeout callback, including a transition long timeout, before arming a
     * new one, so only the latest deadline can fire.
     */
    public void resetTimeout(long seconds) {
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(timeoutRunnable,
                TimeUnit.SECONDS.toMillis(seconds));
    }

    /**
     * Signals the end of the check without tearing it down; GPS and handlers stay active until
     * finish runs. Non-trip endings also log accuracy data and either the last position or its
     * absence.
     */
    private void finishCheck(boolean toTrip) {
        if (!toTrip) {
            logAccuracy();
            if (lastLocation != null) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.speed_cur_geo_upd,
                        lastLocation.getLatitude() + "," + lastLocation.getLongitude());
            } else {
                EventLogger.getInstance().logEvent(EventLogger.EventType.speed_stop_no_loc_fetch);
            }
        }
        sendStopBroadcast();
    }

    /**
     * Called for every fix of any accuracy; exceptions are printed so one bad fix cannot break the
     * listener callback.
     */
    private void onLocation(Location location) {
        this.stats.countFix();
        // Location accuracy is in meters, so only fixes within 50 m count as accurate and good.
        if (location.getAccuracy() < 50) {
            accurateFixCount++;
            this.stats.countGood();
        }
        try {
            this.accuracyBuffer.addSample(location);
            // On the first fix only, logs its distance from the stored last known point, or 0 when
            // there is none.
            if (firstLatLng == null) {
                firstLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                double dist = 0;
                if (startLatLng != null) {
                    dist = SdkUtils.distanceMeters(new LatLng(location.getLatitude(), location.getLongitude()), startLatLng);
                }

                EventLogger.getInstance().logEvent(EventLogger.EventType.speed_start_dist, "" + dist);
            }
            if (lastLocation == null) {
                LocationReporter.reportLocation(EventStore.EventType.SP_START, location);
            }
            lastLocation = location;
            if (location.hasSpeed()) {
                // Converts m/s to km/h as speed / 1000 * 3600, so 10 m/s gives 36 and counts as
                // over the 20 km/h mark. The division is done in float, so it does not truncate to
                // zero before the multiply.
                int kphSpeed = (int) (location.getSpeed() / TimeUnit.SECONDS.toMillis(1) * TimeUnit.HOURS.toSeconds(1));
                if (kphSpeed > 20) {
                    this.stats.countOver();
                }
                // Max speed is kept in mph while the window records km/h.
                this.stats.updateMaxSpeed(MathUtils.mpsToMph(location.getSpeed()));
                this.speedAverager.record(kphSpeed);

            }

            // Defaults to 10 qualifying samples, replaced by the car setting in car mode.
            int speedCheckConditionMinCount = 10;
            if (isCarMode()) {
                speedCheckConditionMinCount = AppController.getInstance().getComponents()
                        .getSettings().getAlertSettings().getCarSettings().getMinSpeedCount();
            }

            if (speedAverager.countRecent(30, 20) >= speedCheckConditionMinCount) {
                // location fit to condition, start trip
                startTrip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stopped is set first so finish logs the trip-started summary and skips the last-location
     * geofence; finishCheck(true) then only sends the stop broadcast.
     */
    public void startTrip() {
        stopped = true;
        TripController.getInstance().startTrip(contextRef.get(), autoStart, startReason == SpeedCheckService.StartReason.TRANSITION);

        EventLogger.getInstance().logEvent(EventLogger.EventType.speed_stop_trip_started);
        finishCheck(true);
    }

    /**
     * Although declared below the constructor, this field initializer runs before the constructor
     * body.
     */
    private EventRateWindow speedAverager = new EventRateWindow();

    /**
     * Records the start context; checkStartTime marks the beginning of the whole session for
     * finish's total duration.
     */
    private void setup(boolean autoStart, SpeedCheckService.StartReason startReason) {
        this.startReason = startReason;
        this.autoStart = autoStart;
        contextRef = new WeakReference<>(AppController.getInstance().getContext());
        GeoPoint start = AppController.getInstance().getComponents().getPreferences().getLastKnownPoint();
        if (start != AppController.getInstance().getComponents().getPreferences().getLastKnownPoint()) {
            startLatLng = start.toLatLng();
        }
        stats = new SpeedStats();
        checkStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * The tracker is stopped before it is started, so a restart from prolongation or the
     * transition path begins from a stopped state.
     */
    private void startGpsUpdates() {
        gpsStartTime = SystemClock.elapsedRealtime();
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "speed check, start gps location updates");
        gpsUpdater.stopUpdates();
        gpsUpdater.startUpdates();
    }

    /**
     * Adds the time since the latest GPS start to the stats' accumulated seconds, but only once
     * GPS has been started at least once.
     */
    private void stopGpsUpdates() {
        if (gpsStartTime != 0) {
            stats.addDuration(TimeUnit.MILLISECONDS.
                    toSeconds(SystemClock.elapsedRealtime() - gpsStartTime));
        }
        if (gpsUpdater != null) {
            gpsUpdater.stopUpdates();
        }
    }

    /**
     * Logs entries as speed(accuracy), for example "Accuracy data size 2 : [31(12),35(8),]", with
     * speed in whole mph and accuracy in whole meters; the trailing comma is part of the output.
     */
    public void logAccuracy() {
        String result = null;
        if (accuracyBuffer != null) {
            result = "Accuracy data size " + accuracyBuffer.size() + " : " + describeAccuracy();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, result);
        }
    }

    private String describeAccuracy() {
        if (accuracyBuffer.isEmpty()) {
            return "empty";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < accuracyBuffer.size(); i++) {
                sb.append(accuracyBuffer.getSpeedAt(i));
                sb.append("(");
                sb.append(accuracyBuffer.getAccuracyAt(i));
                sb.append(")");
                sb.append(",");
            }
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Returns null when empty; logEventWithLoc swaps a null for an empty array.
     */
    private JSONArray getAccuracyJson() {
        return accuracyBuffer.isEmpty() ? null : accuracyBuffer.toJson();
    }

    /**
     * Without a running session, the false-alarm event is logged immediately with empty stats.
     * Otherwise only the reason is stored, to be logged when finish runs.
     */
    public static void stop(StopReason reason, SpeedCheck current) {
        if (current == null) {
            stopWithReason(reason, new SpeedStats().toJson(), null);
        } else {
            current.setStopReason(reason);
        }
    }

    private static void logTripStarted(JSONObject stats, JSONArray stamps) {
        try {
            logEventWithLoc(EventLogger.EventType.speed_stop_trip_started, stats, stamps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null reason falls back to UNDEF, so the reason field is always present.
     */
    private static void stopWithReason(StopReason reason, JSONObject stats, JSONArray stamps) {
        try {
            if (reason == null) {
                reason = StopReason.UNDEF;
            }
            stats.put("reason", reason.value);
            logEventWithLoc(EventLogger.EventType.speed_stop_false_alarm, stats, stamps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * params is changed in place: the loc array is added before it is serialized into the message.
     */
    private static void logEventWithLoc(EventLogger.EventType eventType, JSONObject params, JSONArray array) throws JSONException {
        if (array == null) {
            array = new JSONArray();
        }
        params.put("loc", array);
        EventLogger.getInstance().logEvent(eventType, params.toString());
    }


    /**
     * Each value is the short text written to the summary's reason field.
     */
    public enum StopReason {
        UNDEF("undef"),
        NO_SPEED("no_spd"),
        NO_LOCATION("no_loc"),
        LOW_BATTERY("low_bat"),
        MANUAL("man"),
        APP_TERMINATION("app_term"),
        BG_DISABLED("bg_disabled"),
        LOGOUT("logout"),
        WALKING("walk"),
        NO_PERMISSION("no_premission"),
        SUSPENDED("susp"),
        AIRPLANE("airplane_mode"),
        INTENT_NULL("int_null"),
        TIMEOUT("timeout"),
        GEOFENCE_IN("geo_in"),
        TRANSITION("transition"),
        STAT_WIFI("stat_wifi"),
        MOTION_ACTIVITY("auto");

        private final String value;

        StopReason(String value) {

            this.value = value;
        }
    }


    public void setStopReason(StopReason stopReason) {
        this.stopReason = stopReason;
    }

    /**
     * Sent as a local broadcast, so only receivers registered in this process see the stop
     * request.
     */
    private void sendStopBroadcast() {
        Intent localIntent = new Intent();
        localIntent.setAction("ac_request_sp_stop");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(localIntent);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Tears the session down; every pending GPS start, restart and timeout is cancelled, so none
     * can fire afterwards.
     */
    public void finish() {

        if (!stopped) {
            // Without a trip, a geofence is placed at the last fix.
            sendLastLocation();
        }

        stopGpsUpdates();
        if (gpsUpdater != null) {
            gpsUpdater.stopFallback();
        }
        mainHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);

        // Total duration is measured from setup, not from the GPS start.
        stats.setDuration(TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - checkStartTime));
        if (stopped) {
            logTripStarted(stats.toJson(), getAccuracyJson());
        } else {
            // An unset reason is inferred: no good fixes gives NO_LOCATION, and good fixes with
            // none over 20 km/h give NO_SPEED; otherwise it stays UNDEF. For example, 5 good and 0
            // over yields NO_SPEED.
            if (this.stopReason == StopReason.UNDEF) {
                if (stats.getGoodCount() == 0) {
                    this.stopReason = StopReason.NO_LOCATION;
                } else if (stats.getOverCount() == 0) {
                    this.stopReason = StopReason.NO_SPEED;
                }
            }
            stopWithReason(this.stopReason, stats.toJson(), getAccuracyJson());
        }
    }

    public long getDuration() {
        return durationSec;
    }

    /**
     * Only changes the stored value; the pending timeout moves only through resetTimeout.
     */
    public void setDuration(long durationSec) {
        this.durationSec = durationSec;
    }

    /**
     * Counters for one session, serialized into the stop summary.
     */
    static class SpeedStats {
        private int totalCount;
        private int goodCount;
        private int overCount;
        
        private long durationSec;
        private long accumulatedSec;

        private float maxSpeed;

        /**
         * inv and under are derived values; for example, total 12, good 9 and over 4 give inv 3
         * and under 5.
         */
        public JSONObject toJson() {
            JSONObject result = new JSONObject();
            try {
                result.put("dur", durationSec);
                result.put("total", totalCount);
                result.put("good", goodCount);
                result.put("inv", totalCount - goodCount);
                result.put("under", goodCount - overCount);
                result.put("over", overCount);
                result.put("max_spd", maxSpeed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        public void countFix() {
            totalCount++;
        }

        /**
         * maxSpeed starts at 0, so a session without speed data reports 0.
         */
        public void updateMaxSpeed(float mph) {
            if (mph > maxSpeed) {
                maxSpeed = mph;
            }
        }

        public void setDuration(long durationSec) {
            this.durationSec = durationSec;
        }

        public void addDuration(long duration) {
            accumulatedSec += duration;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public void countGood() {
            this.goodCount++;
        }

        public int getOverCount() {
            return overCount;
        }

        public void countOver() {
            overCount++;
        }
    }

    /**
     * Grows by one sample per fix for the whole session.
     */
    static class AccuracyBuffer {

        private LinkedList<LocationSample> samples = new LinkedList<>();

        boolean isEmpty() {
            return samples.isEmpty();
        }

        public void addSample(Location location) {
            samples.add(LocationSample.fromLocation(location));
        }

        public int size() {
            return samples.size();
        }

        int getSpeedAt(int index) {
            return (int) samples.get(index).speed;
        }

        /**
         * values[0] holds accuracy, truncated here to whole meters.
         */
        int getAccuracyAt(int index) {
            return (int) samples.get(index).values[0];
        }

        public JSONArray toJson() {
            JSONArray result = new JSONArray();
            for (LocationSample sample : samples) {
                if (sample != null) {
                    result.put(sample.toJson());
                }
            }
            return result;
        }
    }

    /**
     * Rounded snapshot of one fix: speed and accuracy truncated to cents, coordinates to micro
     * units.
     */
    static class LocationSample {

        double[] values = new double[3]; // accuracy, lat, lng
        float speed; // mph
        long timeMillis;

        LocationSample(long timeMillis, float speedMph, double accuracy, double latDeg, double lngDeg) {
            this.timeMillis = timeMillis;
            this.speed = (float) SdkUtils.truncateToCents(speedMph);
            values[0] = SdkUtils.truncateToCents(accuracy);
            values[1] = SdkUtils.truncateToMicro(latDeg);
            values[2] = SdkUtils.truncateToMicro(lngDeg);
        }

        static LocationSample fromLocation(Location loc) {
            return new LocationSample(loc.getTime(),
                    MathUtils.mpsToMph(loc.getSpeed()),
                    loc.getAccuracy(),
                    loc.getLatitude(),
                    loc.getLongitude());
        }

        /**
         * Serialized as {t, s, l: [accuracy, lat, lng]}.
         */
        JSONObject toJson() {
            JSONObject result = new JSONObject();
            try {
                result.put("t", timeMillis);
                result.put("s", speed);
                JSONArray loc = new JSONArray();
                for (double value : values) {
                    loc.put(value);
                }
                result.put("l", loc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public void sendLastLocation() {
        sendLocation(this.lastLocation);
    }

    /**
     * A null location only logs a debug event; otherwise a single point with altitude is passed to
     * GeofenceManager with the code 2.
     */
    private void sendLocation(Location location) {
        if (location == null) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "can't update CUR - null loc");
            return;
        }
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        geoPoints.add(new GeoPoint(location.getLatitude(),
                location.getLongitude(),
                location.getAltitude()));
        GeofenceManager.addEventGeofence(2, geoPoints, contextRef.get());
    }

    /**
     * Chooses which minimum count onLocation applies.
     */
    public boolean isCarMode() {
        return carMode;
    }

    public void setCarMode(boolean carMode) {
        this.carMode = carMode;
    }
}
