/*
 * Builds lists of GeofenceRegion objects around a centre point, and picks a short trail of points
 * from a coordinate history. The public create methods either lay out concentric circles, one per
 * radius, or go through createPolygonFences. That method places a centre fence plus fences pushed
 * out along evenly spaced bearings, and createPointFence computes each of those positions on a
 * sphere. Region ids are a number followed by the caller's prefix, so callers can later find
 * fences by searching ids for the prefix. pickRecentPoints is separate: it walks the history from
 * newest to oldest and may pad the result with points taken toward a current location.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import unnamed.EventLogger.EventType;

public class GeofenceFactory {

    /**
     * Yields four regions: the centre circle with id 0 plus prefix, and three fences at bearings
     * 240, 360 and 480 degrees (the last equal to 120), numbered 1 to 3.
     */
    public static List<GeofenceRegion> createCircleFence(
            double latitude,
            double longitude,
            float radiusMeters,
            String prefix
    ) {
        return createPolygonFences(latitude, longitude, radiusMeters, 3, prefix, 180, true, 3, 0);
    }

    /**
     * Combines the same four-region layout as createCircleFence with a second, centreless triangle
     * of fences 1.5 times farther out. That triangle is rotated by 30 degrees (bearings 270, 390
     * and 510) and numbered from an offset of 4, so the ids run 0 to 3 and 5 to 7. The first list
     * is extended in place and returned.
     */
    public static List<GeofenceRegion> createRingFences(
            double latitude,
            double longitude,
            float radiusMeters,
            String prefix
    ) {
        List<GeofenceRegion> ring = createPolygonFences(latitude, longitude, radiusMeters, 3, prefix, 180, true, 3, 0);
        List<GeofenceRegion> polygon = createPolygonFences(latitude, longitude, radiusMeters * 1.5f, 3, prefix, 210, false, 3, 4);
        ring.addAll(polygon);
        return ring;
    }

    /**
     * One concentric circle per radius, each with expiration -1 and transition value 3; for radii
     * {100, 200, 300} and prefix end, the ids are 0end, 1end and 2end.
     */
    public static List<GeofenceRegion> createCircleFences(
            double latitude,
            double longitude,
            float[] radiiMeters,
            String prefix
    ) {
        return createFencesForRadii(latitude, longitude, radiiMeters, prefix, -1, 3);
    }

    private static List<GeofenceRegion> createFencesForRadii(
            double latitude,
            double longitude,
            float[] radiiMeters,
            String prefix,
            long expiration,
            int transitions
    ) {
        List<GeofenceRegion> regions = new ArrayList<>(radiiMeters.length);
        int index = 0;
        for (float radius : radiiMeters) {
            String id = index + prefix;
            // The constructor takes longitude before latitude, the same order createPointFence
            // uses.
            regions.add(new GeofenceRegion(id, longitude, latitude, radius, expiration, transitions));
            index++;
        }
        return regions;
    }

    private static List<GeofenceRegion> createPolygonFences(
            double latitude,
            double longitude,
            float radiusMeters,
            int sides,
            String prefix,
            int startAngle,
            boolean includeCenter,
            int transitions,
            int idOffset
    ) {
        // Radius of each outer fence: for three sides cos(PI/6) is about 0.866, so a 100 m radius
        // gives about 173.2 m.
        float circumradius = (float) (radiusMeters * 2 * Math.cos(Math.PI / (sides * 2)));

        List<GeofenceRegion> regions = new ArrayList<>();

        if (includeCenter) {
            // idOffset + 0 is added as an int before the prefix is appended, so an offset of 0
            // gives an id such as 0end.
            regions.add(new GeofenceRegion(idOffset + 0 + prefix, longitude, latitude, radiusMeters, -1, transitions));
        }

        // One fence per side, centred on the bisector of each equal sector.
        for (int v = 0; v < sides; v++) {
            // idOffset + v + 1 is summed as an int first, so with offset 4 the ids are 5, 6 and 7
            // followed by the prefix. Each fence centre sits radiusMeters from the origin, and its
            // own radius is the circumradius.
            regions.add(createPointFence(
                    latitude,
                    longitude,
                    radiusMeters,
                    circumradius,
                    (v * 2 + 1) * 180.0f / sides + startAngle,
                    idOffset + v + 1 + prefix,
                    -1,
                    transitions
            ));
        }

        return regions;
    }

    /**
     * Expects each inner list to hold latitude at index 0 and longitude at index 1, with the
     * newest entry last. Returns an empty array when there are fewer than two entries; otherwise
     * the result holds at most four points.
     */
    public static LatLng[] pickRecentPoints(LinkedList<LinkedList<Double>> coords, GeoPoint location) {
        if (coords == null || coords.size() < 2) {
            return new LatLng[0];
        }

        ArrayList<LatLng> picked = new ArrayList<>();
        LatLng last = null;
        int spacingMeters = 1000;

        // Walks from the newest entry down to index 1, so the oldest entry is never read here. The
        // newest entry only seeds last and is not itself picked.
        for (int i = coords.size() - 1; i > 0; i--) {
            LinkedList<Double> coord = coords.get(i);
            LatLng current = new LatLng(coord.get(0), coord.get(1));

            if (last == null) {
                last = current;
                continue;
            }

            double distance = SdkUtils.distanceMeters(current, last);
            // A point is kept only when it is at least spacingMeters from the previously kept
            // point. After the first keep the spacing drops from 1000 to 750, so later points may
            // be closer together.
            if (distance >= spacingMeters) {
                picked.add(current);
                last = current;
                if (picked.size() == 1) {
                    spacingMeters = 750;
                }
            }

            if (picked.size() == 4) {
                break;
            }
        }

        // Padding phase: starts at the last kept point, or at the newest entry when nothing was
        // kept. It adds points from SdkUtils.getDestinationPoint until four are held or the
        // remaining distance to location is under the spacing. Example with nothing kept: the
        // spacing stays 1000, so if the newest entry is 600 m from location, nothing is added.
        if (picked.size() < 4 && location != null) {
            int missing = 4 - picked.size();
            LinkedList<Double> first = coords.get(coords.size() - 1);
            LatLng start = new LatLng(first.get(0), first.get(1));
            if (picked.size() > 0) {
                start = picked.get(picked.size() - 1);
            }

            while (true) {
                if (missing <= 0) {
                    break;
                }

                // Also stops when the distance is NaN.
                double distance = SdkUtils.distanceMeters(start, location.toLatLng());
                if (!(distance >= spacingMeters)) {
                    break;
                }

                LatLng dest = SdkUtils.getDestinationPoint(start, location.toLatLng(), spacingMeters);
                // A NaN destination ends padding and logs the whole history instead of adding an
                // unusable point.
                if (Double.isNaN(dest.latitude) || Double.isNaN(dest.longitude)) {
                    String locs = Arrays.asList(coords).toString();
                    EventLogger.getInstance().logEvent(EventType.debug, "NaN LatLng for locations: " + locs);
                    break;
                }

                picked.add(dest);
                start = dest;
                missing--;
            }
        }

        return picked.toArray(new LatLng[picked.size()]);
    }

    // Point at distance originRadius and the given bearing from the origin.
    private static GeofenceRegion createPointFence(
            double latitude,
            double longitude,
            float originRadius,
            float targetRadius,
            float bearing,
            String id,
            long expiration,
            int transitions
    ) {
        // Computes a destination point on a sphere of radius 6378137 m: latRadius is the angular
        // distance, and the asin and atan2 steps give the new latitude and longitude for the
        // bearing. The same scale factor is applied to input angles before the trig calls and
        // divided out of the results afterwards.
        final float EQUATORIAL_EARTH_RADIUS = 6378137f;
        double latRadius = originRadius / EQUATORIAL_EARTH_RADIUS;
        double lat = latitude * 0.0174532700330019;
        double latWorker = Math.sin(lat) * Math.cos(latRadius);
        double lngWorker = Math.cos(lat) * Math.sin(latRadius);
        double bearingRad = 0.01745327F * bearing;
        double lat2Rad = Math.asin(latWorker + lngWorker * Math.cos(bearingRad));
        double lng2Cos = Math.sin(bearingRad) * Math.sin(latRadius) * Math.cos(lat);
        double lat2Sin = Math.sin(lat) * Math.sin(lat2Rad);
        double lng2Rad = longitude * 0.0174532700330019 + Math.atan2(lng2Cos, Math.cos(latRadius) - lat2Sin);
        double lng2 = lng2Rad / 0.0174532700330019;
        double lat2 = lat2Rad / 0.0174532700330019;
        // targetRadius becomes the new fence's radius; originRadius only sets how far its centre
        // moves.
        return new GeofenceRegion(id, lng2, lat2, targetRadius, expiration, transitions);
    }
}
