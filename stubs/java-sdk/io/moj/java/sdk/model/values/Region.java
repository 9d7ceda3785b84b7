/*
 * Stand-in for the vendor client library io.moj.java.sdk (Region); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Region  {
    @SerializedName("Lat")
    private Float lat;
    @SerializedName("Lng")
    private Float lng;
    @SerializedName("Radius")
    private Distance radius;
    @SerializedName("Type")
    private Region.Type type;

    public Region() {
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public Distance getRadius() {
        return radius;
    }

    public void setRadius(Distance radius) {
        this.radius = radius;
    }

    public Region.Type getType() {
        return type;
    }

    public void setType(Region.Type type) {
        this.type = type;
    }

    public enum Type {
        @SerializedName("Circle") CIRCLE
    }
}
