/*
 * Location sample with speed, timestamp, coordinates and accuracy, which can be serialized two
 * ways. Through Gson, lat_long is a two-element array. Through toJson, lat_long becomes an object
 * with lat and lon keys.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFix {
    @SerializedName("speed_mph")
    @Expose
    private Double speedMph;
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;
    @SerializedName("lat_long")
    @Expose
    private List<Double> latLong = null;
    @SerializedName("accur_m")
    @Expose
    private Integer accuracyM;

    public Double getSpeedMph() {
        return speedMph;
    }

    public void setSpeedMph(Double speedMph) {
        this.speedMph = speedMph;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Double> getLatLong() {
        return latLong;
    }

    /**
     * Builds a fresh list with latitude first and longitude second, each passed through
     * SdkUtils.truncateToMicro. toJson depends on this index order.
     */
    public void setLatLong(double latitude, double longitude) {
        List<Double> list = new ArrayList<>();
        list.add(SdkUtils.truncateToMicro(latitude));
        list.add(SdkUtils.truncateToMicro(longitude));
        this.latLong = list;
    }

    public Integer getAccuracyM() {
        return accuracyM;
    }

    public void setAccuracyM(Integer accuracyM) {
        this.accuracyM = accuracyM;
    }

    /**
     * Returns an empty object when fewer than two coordinates are set. Otherwise org.json leaves
     * out any of accur_m, speed_mph or timestamp that is null, because put with a null value
     * removes the key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject coords = new JSONObject();
            if (latLong != null && latLong.size() > 1) {
                coords.put("lat", latLong.get(0));
                coords.put("lon", latLong.get(1));
                json.put("lat_long", coords);
                json.put("accur_m", accuracyM);
                json.put("speed_mph", speedMph);
                json.put("timestamp", timestamp);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
