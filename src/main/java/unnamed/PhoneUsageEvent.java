/*
 * Event that adds a peak value and a ratio to DetectedEvent. Its type code is passed in rather
 * than fixed, so the written name follows whatever code the caller gives. writeTo emits a
 * nine-element array of name, time, level, peak value to cents, value as an int, ratio, and start
 * latitude, longitude and altitude, with no end location.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class PhoneUsageEvent extends DetectedEvent {

    private double peakValue;
    private float ratio;

    public PhoneUsageEvent(int type, long timestamp, int level, GeoPoint startSample, double value, double peakValue, float ratio) {
        super(type, timestamp, startSample, value, level);
        this.peakValue = peakValue;
        this.ratio = ratio;
    }

    @Override
    public void writeTo(JsonWriter writer) {
        try {
            writer.beginArray();
            writer.value(getTypeName());
            writer.value(SdkUtils.formatDateDefault(new Date(timestamp))); //1
            writer.value(level); //2
            writer.value(SdkUtils.truncateToCents(peakValue)); //3
            // The cast drops the fraction, so a value of 4.8 is written as 4.
            writer.value((int)value); //4
            // The ratio is written as a raw float, with no rounding or formatting, unlike the
            // coordinates and peak value.
            writer.value(ratio); //5
            writer.value(SdkUtils.formatNumericValue(startSample.getLatitude())); //6
            writer.value(SdkUtils.formatNumericValue(startSample.getLongitude())); //7
            writer.value(SdkUtils.formatNumericValue(startSample.getAltitude())); //8
            writer.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DrivingEvent toRecord() {
        DrivingEvent record = super.toRecord();
        // Only the magnitude is overridden; speed stays the truncated value set in DetectedEvent.
        record.setMagnitude(peakValue);
        return record;
    }
}
