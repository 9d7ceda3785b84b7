/*
 * Stores a trip's samples in one map per category, keyed by offset in milliseconds, and answers
 * what happened at each offset. TripTimeline reads getOffsets once to get its ordered step list,
 * then calls getSamplesAt for each step. At most one sample per category per offset is kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeSeriesIndex {
    private String name;

    /**
     * Holds every type that has no map of its own, such as events and crash timers.
     */
    private HashMap<Long, SensorSample> startSamples;
    private HashMap<Long, SensorSample> speedSamples;

    private HashMap<Long, SensorSample> accelSamples;
    private HashMap<Long, SensorSample> gyroSamples;
    private HashMap<Long, SensorSample> magnetSamples;
    private HashMap<Long, SensorSample> baroSamples;

    private ArrayList<SensorSample> buffer;

    public TimeSeriesIndex(String name) {
        this.name = name;
        startSamples = new HashMap<>();
        speedSamples = new HashMap<>();
        accelSamples = new HashMap<>();
        gyroSamples = new HashMap<>();
        magnetSamples = new HashMap<>();
        baroSamples = new HashMap<>();
        buffer = new ArrayList<>();
    }

    /** Files the sample under its offset (ms): a fix as a speed sample, an event as a start sample. */
    public void add(SensorSample sample) {
        // A second sample of the same category at the same offset replaces the first one.
        switch (sample.type) {
            case SENSOR_ACCEL:
                accelSamples.put(sample.offsetMs, sample);
                break;
            case SENSOR_GYRO:
                gyroSamples.put(sample.offsetMs, sample);
                break;
            case SENSOR_MAGNET:
                magnetSamples.put(sample.offsetMs, sample);
                break;
            case SENSOR_BARO:
                baroSamples.put(sample.offsetMs, sample);
                break;
            case LOCATION:
                speedSamples.put(sample.offsetMs, sample);
                break;
            default:
                startSamples.put(sample.offsetMs, sample);
                break;
        }
    }

    /** Every offset that has a sample, in time order. */
    public ArrayList<Long> getOffsets() {
        // The TreeSet merges duplicates across the maps and sorts them ascending, so an offset
        // shared by several sensors appears only once.
        java.util.TreeSet<Long> offsets = new java.util.TreeSet<>();
        offsets.addAll(startSamples.keySet());
        offsets.addAll(speedSamples.keySet());
        offsets.addAll(accelSamples.keySet());
        offsets.addAll(gyroSamples.keySet());
        offsets.addAll(magnetSamples.keySet());
        offsets.addAll(baroSamples.keySet());
        return new ArrayList<>(offsets);
    }


    /**
     * Returns the shared buffer, which is cleared and refilled on every call, so the list from one
     * call is emptied by the next and callers must finish with it first. The order is start,
     * speed, accel, gyro, magnet, baro, and an offset with no samples gives an empty list.
     */
    public ArrayList<SensorSample> getSamplesAt(long offset) {
        buffer.clear();

        if (startSamples.containsKey(offset)) {
            SensorSample sample = startSamples.get(offset);
            buffer.add(sample);
        }

        if (speedSamples.containsKey(offset)) {
            SensorSample sample = speedSamples.get(offset);
            buffer.add(sample);
        }

        if (accelSamples.containsKey(offset)) {
            SensorSample sample = accelSamples.get(offset);
            buffer.add(sample);
        }

        if (gyroSamples.containsKey(offset)) {
            SensorSample sample = gyroSamples.get(offset);
            buffer.add(sample);
        }

        if (magnetSamples.containsKey(offset)) {
            SensorSample sample = magnetSamples.get(offset);
            buffer.add(sample);
        }

        if (baroSamples.containsKey(offset)) {
            SensorSample sample = baroSamples.get(offset);
            buffer.add(sample);
        }

        return buffer;
    }

    public String getName() {
        return name;
    }
}
