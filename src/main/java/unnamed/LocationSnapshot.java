/*
 * Location value (coordinates, accuracy, speed, time) that Android can pass between components as
 * a Parcelable and that converts to a map LatLng. The constructor sets every field once, and there
 * are no setters. The parcel layout is double, double, float, double, long, written and read in
 * the same field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class LocationSnapshot implements Parcelable {
    private double latitude;
    private double longitude;
    private float accuracy;
    private double speed;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public LocationSnapshot(double latitude, double longitude, float accuracy, double speed, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.time = time;
    }

    /**
     * Keeps only latitude and longitude; accuracy, speed and time are not carried into the LatLng.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /** Restore the object from a parcel */
    protected LocationSnapshot(Parcel in) {
        // Must read in exactly the order writeToParcel writes. Accuracy is a float between
        // doubles, so moving it would misread every later field.
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readFloat();
        speed = in.readDouble();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(accuracy);
        dest.writeDouble(speed);
        dest.writeLong(time);
    }

    /** This field is needed for Android to be able to create new objects, individually or as arrays */
    public static final Creator<LocationSnapshot> CREATOR = new Creator<LocationSnapshot>() {
        public LocationSnapshot createFromParcel(Parcel in) {
            return new LocationSnapshot(in);
        }

        public LocationSnapshot[] newArray(int size) {
            return new LocationSnapshot[size];
        }
    };
}
