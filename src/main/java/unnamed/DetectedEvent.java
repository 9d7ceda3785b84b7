/*
 * Base of the detected driving events. It stores a type code, time, start location, a value and a
 * severity level, maps the type code to a display name, and converts itself to a DrivingEvent
 * record. Subclasses override writeTo, which does nothing here, and toRecord, calling this version
 * first and then replacing some of its fields.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

public class DetectedEvent {

    private int type;
    protected long timestamp;
    protected GeoPoint startSample;

    protected double value;
    protected int level;

    public DetectedEvent(int type, long timestamp, GeoPoint startSample, double value, int level) {
        this.type = type;
        this.timestamp = timestamp;
        this.startSample = startSample;
        this.value = value;
        this.level = level;
    }

    /**
     * Codes 1 to 7 have names, and any other code, including 0 or a negative one, gives "Unknown".
     */
    protected String getTypeName() {
        switch (type) {
            case 1:
                return "Accel";
            case 2:
                return "Brake";
            case 3:
                return "Corner";
            case 4:
                return "ExSpeed";
            case 5:
                return "Turn";
            case 6:
                return "Call";
            case 7:
                return "PhoneUsage";
            default:
                return "Unknown";
        }
    }

    /**
     * Location is latitude, longitude and altitude in that order. The value is cast to int, so
     * 12.9 becomes speed 12 and -3.7 becomes -3.
     */
    public DrivingEvent toRecord() {
        double[] location = new double[]{startSample.getLatitude(),
                startSample.getLongitude(),
                startSample.getAltitude()};
        DrivingEvent record = new DrivingEvent(type);
        record.setTimestamp(timestamp);
        record.setLocation(location);
        record.setSeverity(level);
        record.setSpeed((int)value);
        return record;
    }

    public int getType() {
        return type;
    }


    public long getTimestamp() {
        return timestamp;
    }
    /**
     * Writes nothing, so serializing a plain DetectedEvent leaves the writer untouched.
     */
    public void writeTo(JsonWriter writer) {
        //nop implementation at base level
    }

    public int getLevel() {
        return level;
    }
}
