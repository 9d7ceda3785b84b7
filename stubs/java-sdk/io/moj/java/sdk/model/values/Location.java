/*
 * Stand-in for the vendor client library io.moj.java.sdk (Location); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.GPSStatus;
import java.util.List;

public class Location  {
    @SerializedName("Lat")
    private Double lat;
    @SerializedName("Lng")
    private Double lng;
    @SerializedName("Accuracy")
    private Float accuracy;
    @SerializedName("Address")
    private Address address;
    @SerializedName("Timestamp")
    private Long timestamp;
    @SerializedName("Status")
    private List<GPSStatus> status;

    public Location() {
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<GPSStatus> getStatus() {
        return status;
    }

    public void setStatus(List<GPSStatus> status) {
        this.status = status;
    }
}
