package unnamed;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * One location fix as the trip code keeps it.
 */
public class LocationSample {

    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float speed;
    public long timestamp;
    public boolean valid;

    public LocationSample(double latitude, double longitude, float speed, float accuracy, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        // Samples built directly are valid; fromLocation replaces the flag.
        this.valid = true;
    }

    /** The fix, stamped with the given time; valid when it has an accuracy. */
    public static LocationSample fromLocation(Location location, long timestamp) {
        LocationSample s = new LocationSample(location.getLatitude(), location.getLongitude(),
                location.getSpeed(), location.getAccuracy(), timestamp);
        // Altitude stays 0 for samples built with the constructor.
        s.altitude = location.getAltitude();
        // getAccuracy is 0 when there is no accuracy, so such fixes are marked invalid.
        s.valid = location.hasAccuracy();
        return s;
    }

    public static LocationSample fromLocation(Location location) {
        // Uses the fix's own time.
        return fromLocation(location, location.getTime());
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }
}
