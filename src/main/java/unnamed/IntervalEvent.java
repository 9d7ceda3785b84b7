/*
 * Event with a duration and an end location on top of DetectedEvent; the speed passed in is stored
 * both as the base value and in its own field. writeTo emits a nine-element array of name,
 * formatted time, level, speed to cents, seconds, and start and end coordinates. toRecord adds
 * duration and magnitude to the base record.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class IntervalEvent extends DetectedEvent {


    protected long duration;
    protected double speed;
    protected GeoPoint endSample;

    public IntervalEvent(int type, long timestamp, int level, GeoPoint startSample, double speed, long duration, GeoPoint endSample) {
        super(type, timestamp, startSample, speed, level);
        this.duration = duration;
        this.speed = speed;
        this.endSample = endSample;
    }

    @Override
    public void writeTo(JsonWriter writer) {
        try {
            writer.beginArray();
            writer.value(getTypeName());
            writer.value(SdkUtils.formatDateDefault(new Date(timestamp))); //1
            writer.value(level); //2
            writer.value(SdkUtils.truncateToCents(speed)); //3
            // Seconds are rounded and then raised to at least 1, so 300 ms gives 1 and 2600 ms
            // gives 3.
            writer.value(Math.max(1, Math.round(duration / 1000.0F))); //4
            writer.value(SdkUtils.formatNumericValue(startSample.getLatitude())); //5
            writer.value(SdkUtils.formatNumericValue(startSample.getLongitude())); //6
            writer.value(SdkUtils.formatNumericValue(endSample.getLatitude())); //7
            writer.value(SdkUtils.formatNumericValue(endSample.getLongitude())); //8
            writer.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DrivingEvent toRecord() {
        DrivingEvent record = super.toRecord();
        // Here seconds are truncated and have no floor, so 2600 ms gives 2 and 300 ms gives 0,
        // unlike the values writeTo emits for the same event.
        record.setDuration((int)(duration / 1000.0F));
        record.setMagnitude(speed);
        record.setSpeed((int)speed);
        return record;
    }

    public long getDuration() {
        return duration;
    }
}
