/*
 * Coordinate with an optional timestamp. It can be sent through Gson with short keys (lat, lon,
 * alt, ts), passed between Android components as a Parcelable, or converted to a map LatLng. The
 * Parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class GeoPoint implements Parcelable {
    @SerializedName("lat")
    private double latitude;
    @SerializedName("lon")
    private double longitude;
    @SerializedName("alt")
    private double altitude;
    @SerializedName("ts")
    private long timestamp;

    /**
     * Leaves timestamp at its default 0, so points built with this constructor serialize ts as 0.
     */
    public GeoPoint(double latitude, double longitude, double altitude) {
        this.altitude = 0;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public GeoPoint(double latitude, double longitude, double altitude, long timestamp) {
        this(latitude, longitude, altitude);
        this.timestamp = timestamp;
    }

    /**
     * Reads latitude, longitude, altitude, then timestamp. Any change to writeToParcel's order
     * must be mirrored here, or values land in the wrong fields.
     */
    public GeoPoint(Parcel source) {
        latitude = source.readDouble();
        longitude = source.readDouble();
        altitude = source.readDouble();
        timestamp = source.readLong();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * Keeps only the horizontal position; altitude and timestamp are dropped.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeLong(timestamp);
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR
            = new Parcelable.Creator<GeoPoint>() {
        public GeoPoint createFromParcel(Parcel in) {
            return new GeoPoint(in);
        }

        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };

    @Override
    public String toString() {
        // Prints only latitude and longitude separated by a space, for example "51.5 -0.12".
        return latitude + " " + longitude;
    }
}
