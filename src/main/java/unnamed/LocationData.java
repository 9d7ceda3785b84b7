/*
 * Holds location samples for JSON output as lists of speed, timestamp, tsd, coordinates and
 * accuracy values. Each list starts as null and is replaced whole by its setter. Nothing here
 * checks that the lists have the same length.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class LocationData {

    @Expose
    @SerializedName("speed_mph")
    private List<Double> speedMph = null;

    @Expose
    @SerializedName("timestamp")
    private List<Long> timestamps = null;

    @Expose
    @SerializedName("tsd")
    private List<Long> tsd = null;

    /**
     * Each entry is itself a list of doubles, so one point is written as a nested JSON array.
     */
    @Expose
    @SerializedName("lat_long")
    private List<LinkedList<Double>> latLong = null;

    @Expose
    @SerializedName("accur_m")
    private List<Integer> accurM = null;

    public void setSpeedMph(List<Double> speedMph) {
        this.speedMph = speedMph;
    }

    public void setTimestamps(List<Long> timestamps) {
        this.timestamps = timestamps;
    }

    public void setLatLong(List<LinkedList<Double>> latLong) {
        this.latLong = latLong;
    }

    public void setAccurM(List<Integer> accurM) {
        this.accurM = accurM;
    }

    public void setTsd(List<Long> tsd) {
        this.tsd = tsd;
    }


}
