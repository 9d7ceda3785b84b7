/*
 * Gson-serializable record of one driving event. Its numeric type is fixed at construction, and
 * timestamp, location, severity, duration, magnitude and speed are set afterwards. Primitive
 * fields that are never set serialize as 0, and location stays null until setLocation runs.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DrivingEvent {

    private static final Map<String, Integer> EVENT_TYPE_CODES = new HashMap<>();

    static {
        EVENT_TYPE_CODES.put("Accel", 1);
        EVENT_TYPE_CODES.put("Corner", 3);
        EVENT_TYPE_CODES.put("ExSpeed", 4);
        EVENT_TYPE_CODES.put("Brake", 2);
        EVENT_TYPE_CODES.put("Call", 6);
        EVENT_TYPE_CODES.put("PhoneUsage", 7);
        EVENT_TYPE_CODES.put("Turn", 5);
    }

    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("type")
    private int type;
    /**
     * Stored and returned by reference with no length check, so the caller decides the array's
     * layout. Changes made to the array after setLocation are visible through this object.
     */
    @SerializedName("location")
    private double[] location;
    @SerializedName("severity")
    private int severity;
    @SerializedName("duration")
    private int duration;
    @SerializedName("magnitude")
    private double magnitude;
    @SerializedName("speed")
    private int speed;

    /**
     * Type has no setter, so an event cannot change kind after it is created.
     */
    public DrivingEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double[] getLocation() {
        return location;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(double magnitude) {
        this.magnitude = magnitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
