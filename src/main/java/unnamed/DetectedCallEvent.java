package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Call event, type 6, whose array layout differs from IntervalEvent's: call state and direction are
 * at indexes 3 and 4.
 */
public class DetectedCallEvent extends IntervalEvent{

    private int callDirection;
    private int callState;

    public DetectedCallEvent(long timestamp, int level, GeoPoint startSample, double speed, long duration, int callDirection, int callState, GeoPoint endSample) {
        super(6, timestamp, level, startSample, speed, duration, endSample);
        this.callDirection = callDirection;
        this.callState = callState;
    }

    @Override
    public void writeTo(JsonWriter writer) {
        try {
            writer.beginArray();
            writer.value("Call"); //0
            writer.value(SdkUtils.formatDateDefault(new Date(timestamp))); //1
            writer.value(level); //2
            writer.value(callState); //3
            writer.value(callDirection); //4
            // Speed is rounded here, so 12.5 becomes 13, while IntervalEvent truncates to cents.
            writer.value(Math.round(speed)); //5
            // Duration is converted to rounded seconds, so 1499 ms becomes 1 and 1500 ms becomes
            // 2. It can be 0, unlike the base, which clamps to 1.
            writer.value(Math.round(duration / 1000.0F)); //6
            writer.value(SdkUtils.formatNumericValue(startSample.getLatitude())); //7
            writer.value(SdkUtils.formatNumericValue(startSample.getLongitude())); //8
            writer.value(SdkUtils.formatNumericValue(endSample.getLatitude())); //9
            writer.value(SdkUtils.formatNumericValue(endSample.getLongitude())); //10
            writer.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DrivingEvent toRecord() {
        DrivingEvent record = super.toRecord();
        record.setDuration(Math.round(duration / 1000.0F));
        // Magnitude is forced to 0 and speed is rounded, replacing the values IntervalEvent set.
        record.setMagnitude(0.0);
        record.setSpeed((int)Math.round(speed));
        return record;
    }
}
