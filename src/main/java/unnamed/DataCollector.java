package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The motion sensors a trip could record, taken at trip start, and the span they cover.
 */
public class DataCollector {

    private List<SensorInventory.SensorDescriptor> sensors;
    private long startTs;
    private long endTs;

    public void start(Context context, long tripStartTs) {
        startTs = tripStartTs;
        // Sensors are taken once at start; a null or empty list is reported by verifyReport.
        sensors = SensorInventory.describeSensors(context);
    }

    public void stop(Context context) {
        // The end is the time stop() is called, not a sensor timestamp.
        endTs = System.currentTimeMillis();
    }

    /** Logs a trip whose device had no motion sensor or whose span is empty. */
    public void verifyReport() {
        // A missing sensor is reported in preference to an empty span. If stop() was never called,
        // endTs is 0, so the span counts as empty.
        if (sensors == null || sensors.isEmpty()) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "no motion sensors for trip " + startTs);
        } else if (endTs <= startTs) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "empty motion span for trip " + startTs);
        }
    }
}
