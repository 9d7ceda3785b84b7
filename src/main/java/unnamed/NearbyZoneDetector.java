/*
 * Decides whether a trip ended inside one of a list of circular zones. A lazily created singleton
 * loads the zones from the app settings on first access and again on each refresh. matchZone runs
 * only when the speed-trip config is enabled, enough time has passed since the last track point
 * and the trip is long enough. It then walks the track points newest first and returns the first
 * zone whose radius contains an accurate, valid sample. Samples not newer than a stored timestamp
 * are skipped, and each scan that reaches the samples advances that timestamp to the last sample's
 * time.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NearbyZoneDetector {

    public static final String TAG = "gw";

    /**
     * The lock is on the class, so only one instance is ever created, and the first call loads the
     * zones before the instance is handed out.
     */
    public static synchronized NearbyZoneDetector getInstance() {
        if (NearbyZoneDetector.instance == null) {
            NearbyZoneDetector.instance = new NearbyZoneDetector();
            NearbyZoneDetector.instance.refresh();
        }
        return NearbyZoneDetector.instance;
    }

    private static NearbyZoneDetector instance;

    private NearbyZoneDetector() {
    }

    /**
     * Shares the instance lock with matchZone, so the zone list is never swapped in the middle of
     * a scan.
     */
    public synchronized void refresh() {
        zones = AppController.getInstance().getComponents().getSettings().getZones();
    }

    private ArrayList<Zone> zones;

    /**
     * Timestamp of the last sample seen by the previous scan; starts at 0, so the first scan
     * considers every sample with a positive timestamp.
     */
    private long lastTimestamp;

    /**
     * Returns null on every early exit and when no sample falls inside any zone; a match carries
     * the sample's distance to the zone centre.
     */
    public synchronized ZoneMatch matchZone(float totalTripDistance,
                                            long timeSinceLastTrackPointMs,
                                            TrackPointSource trackPointSource,
                                            SpeedTripConfig speedTripConfig) {
        if (!speedTripConfig.isEnabled()) {
            return null;
        }
        final List<Zone> zones = new ArrayList<>(this.zones);
        if (zones.isEmpty()) return null;
        // With a 90 s timeout the limit is 90000 ms; a call only 30000 ms after the last point
        // returns null and leaves lastTimestamp unchanged.
        if (timeSinceLastTrackPointMs >= TimeUnit.SECONDS.toMillis(speedTripConfig.getLastDrvSpdTimeoutSec())) {
            // The trip distance is scaled by 1609.344 (miles to meters): 0.5 gives 804.672 m,
            // which fails a 1000 m minimum.
            if (totalTripDistance * 1609.344 >= speedTripConfig.getMinTripDistanceM()) {
                final List<LocationSample> trackPointSamples = trackPointSource.getTrackPoints();
                final int size = trackPointSamples.size();
                if (size == 0) return null;
                int idx = size - 1;
                LocationSample sample;
                while (idx >= 0) {
                    sample = trackPointSamples.get(idx);
                    if (sample.timestamp > lastTimestamp) {

                        // Accuracy up to and including 50 is accepted: 50.0 passes, 50.1 is
                        // skipped.
                        if (!(sample.accuracy > 50.0F) && sample.valid) {
                            // Zones are tried in list order and the first within its radius wins,
                            // even if a later zone is closer.
                            for (Zone zone : zones) {
                                final LatLng from = new LatLng(sample.latitude, sample.longitude);
                                final LatLng to = new LatLng(zone.coordinates.get(0), zone.coordinates.get(1));
                                final double tripDistance = SdkUtils.distanceMeters(from, to);
                                if (tripDistance < zone.radiusMeters) {
                                    // Stores the last sample's timestamp rather than the matched
                                    // one's, so the older samples just checked are not checked
                                    // again.
                                    lastTimestamp = trackPointSamples.get(size - 1).timestamp;
                                    return new ZoneMatch((float) tripDistance, zone);
                                }
                            }
                        }
                    }
                    idx--;
                }
                // Without a match the marker still advances, so the next call only looks at newer
                // samples.
                lastTimestamp = trackPointSamples.get(size - 1).timestamp;
            }
        }
        return null;
    }

    public interface TrackPointSource {
        List<LocationSample> getTrackPoints();
    }

    /**
     * Zone definition filled from JSON by Gson; coordinates hold latitude then longitude.
     */
    public static class Zone {

        @SerializedName("name")
        String zoneName;

        //[lat;lon]
        @SerializedName("location")
        List<Double> coordinates;

        //meters
        @SerializedName("radius")
        int radiusMeters;

        @Override
        public boolean equals(Object that) {
            // Names are compared ignoring case, so "Home" equals "HOME" whatever their location or
            // radius.
            return that instanceof Zone && ((Zone) that).zoneName.equalsIgnoreCase(zoneName);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("name:");
            sb.append(zoneName);
            sb.append(", l:");
            if (coordinates == null || coordinates.size() != 2) {
                sb.append("none");
            } else {
                sb.append(coordinates.get(0));
                sb.append(";");
                sb.append(coordinates.get(1));
            }
            sb.append(", r:");
            sb.append(radiusMeters);
            return sb.toString();
        }

    }

    /**
     * Copies name and radius out of the Zone, so the result does not depend on the Zone object
     * afterwards.
     */
    public static class ZoneMatch {
        String zoneName;
        int radiusMeters;
        float distance;

        /**
         * Constructor.
         *
         * @param distance distance to the center of the match zone, meters
         */
        public ZoneMatch(float distance, Zone zone) {
            this.zoneName = zone.zoneName;
            this.radiusMeters = zone.radiusMeters;
            this.distance = distance;
        }

        @Override
        public String toString() {
            return "name=" + zoneName +
                    ", radius=" + radiusMeters +
                    ", distance=" + SdkUtils.roundToDecimals(distance, 3);
        }
    }

}
