/*
 * Stores one position sample (latitude, longitude, speed, altitude, timestamp) and carries it
 * across Android Parcels. It can be built from explicit values, from a Google Maps LatLng, or from
 * a Parcel. The LatLng path sets only the coordinates, so speed, altitude and timestamp stay 0.
 */
package com.pririvia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class Location implements Parcelable {

    private double speed = 0;

    /**
     * The latitude
     */
    private double lat;

    /**
     * The longitude
     */
    private double lon;

    /**
     * The altitude, if it has one. Otherwise 0.0
     */
    private double alt = 0;

    private long timestamp;

    /**
     * The argument order puts speed before altitude, which is the reverse of the Parcel layout.
     */
    public Location(final double latitude, final double longitude, final double speed,
                    final double altitude, final long timestamp) {
        this.lat = latitude;
        this.lon = longitude;
        this.speed = speed;
        this.alt = altitude;
        this.timestamp = timestamp;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getAltitude() {
        return alt;
    }

    /**
     **************************
     *     Parcelable Impl    *
     * ***********************
     */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is lat, lon, alt, speed, timestamp; the Parcel constructor must read in this same
     * order, or speed and altitude would swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeDouble(alt);
        dest.writeDouble(speed);
        dest.writeLong(timestamp);
    }

    public Location(Parcel source) {
        lat = source.readDouble();
        lon = source.readDouble();
        alt = source.readDouble();
        speed = source.readDouble();
        timestamp = source.readLong();
    }

    /**
     * Speed is reset explicitly; altitude keeps its 0 initializer and timestamp defaults to 0.
     */
    public Location(LatLng latLon) {
        lat = latLon.latitude;
        lon = latLon.longitude;
        speed = 0.0d;
    }

    public static final Creator<Location> CREATOR
            = new Creator<Location>() {

        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
