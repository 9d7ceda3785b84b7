package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.LinkedList;

/** The SDK's sensor, location and geofence logic, which runs without setup. */
@RunWith(RobolectricTestRunner.class)
public class SdkSensorsTest {

    /** A location stopped before its queued request runs gets no updates afterwards. */
    @Test
    public void stoppedLocationGetsNoLaterUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationSwitcher switcher = new LocationSwitcher(app, false, new LocationListener() {
            @Override public void onLocationChanged(Location location) { }
            @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
            @Override public void onProviderEnabled(String provider) { }
            @Override public void onProviderDisabled(String provider) { }
        });
        switcher.scheduleRequest();
        switcher.stopUpdates();
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /** The route geofence points lead from the last trip point towards a location 3.5 km away, up to it. */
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
