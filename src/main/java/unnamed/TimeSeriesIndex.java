package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeSeriesIndex {
    private String name;

    private HashMap<Long, SensorSample> startSamples;
    private HashMap<Long, SensorSample> speedSamples;

    private HashMap<Long, SensorSample> accelSamples;
    private HashMap<Long, SensorSample> gyroSamples;
    private HashMap<Long, SensorSample> magnetSamples;
    private HashMap<Long, SensorSample> baroSamples;

    private ArrayList<SensorSample> buffer;


    /**
     * Returns a shared buffer, cleared on every call; callers must finish with it before calling
     * again. The order is start, speed, accel, gyro, magnet, baro, with at most one sample of each
     * kind per offset.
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
