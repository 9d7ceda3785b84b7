package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

/** The SDK's sensor, location and geofence logic, which runs without setup. */
@RunWith(RobolectricTestRunner.class)
public class SdkSensorsTest {

    /** J9: the route geofence points lead from the last trip point towards a location 3.5 km away, up to it. */
    @Test
    public void routePointsAreFilledTowardsAFarLocation() {
        LinkedList<LinkedList<Double>> coords = new LinkedList<>();
        coords.add(new LinkedList<>(Arrays.asList(49.28, -123.12)));
        coords.add(new LinkedList<>(Arrays.asList(49.28, -123.12)));
        GeoPoint location = new GeoPoint(49.28 + 3500 / 111195.0, -123.12, 0);
        LatLng[] points = GeofenceFactory.pickRecentPoints(coords, location);
        assertEquals(3, points.length);
        assertTrue(SdkUtils.distanceMeters(points[2], location.toLatLng()) < 1000);
    }
}
