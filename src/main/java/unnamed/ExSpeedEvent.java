/*
 * Event with type code 4, named ExSpeed by getTypeName, that adds a peak speed to IntervalEvent.
 * Its array layout puts peak speed and speed, both as whole numbers, before the duration. Its
 * record rounds speed and duration and sets the magnitude to 0.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class ExSpeedEvent extends IntervalEvent {

    private float peakSpeed;

    public ExSpeedEvent(long timestamp, int level, GeoPoint startSample, double speed, long duration,float peakSpeed, GeoPoint endSample) {
        super(4, timestamp, level, startSample, speed, duration, endSample);
        this.peakSpeed = peakSpeed;
    }

    @Override
    public void writeTo(JsonWriter writer) {
        try {
            writer.beginArray();
            writer.value(getTypeName()); //0
            writer.value(SdkUtils.formatDateDefault(new Date(timestamp))); //1
            writer.value(level); //2
            // Both speeds are cast to int, so 64.9 is written as 64; unlike IntervalEvent, the
            // speed is not kept to cents.
            writer.value((int)peakSpeed); //3
            writer.value((int)speed); //4
            // Seconds are rounded without IntervalEvent's floor of 1, so 400 ms is written as 0.
            writer.value(Math.round(duration / 1000.0F)); //5
            writer.value(SdkUtils.formatNumericValue(startSample.getLatitude())); //6
            writer.value(SdkUtils.formatNumericValue(startSample.getLongitude())); //7
            writer.value(SdkUtils.formatNumericValue(endSample.getLatitude())); //8
            writer.value(SdkUtils.formatNumericValue(endSample.getLongitude())); //9
            writer.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DrivingEvent toRecord() {
        DrivingEvent record = super.toRecord();
        // Rounds seconds, as writeTo does, rather than truncating as IntervalEvent does, and resets
        // magnitude to 0.
        record.setDuration(Math.round(duration / 1000.0F));
        record.setMagnitude(0.0);
        // Rounding here turns a speed of 64.5 into 65, while the cast in writeTo writes 64 for the
        // same event.
        record.setSpeed((int)Math.round(speed));
        return record;
    }
}
