package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth devices seen in trips since the log was started, with how many trips saw each.
 */
public class TripDeviceLog {

    /**
     * Set at construction; a stored value from the JSON replaces it.
     */
    @SerializedName("created") private long created = System.currentTimeMillis();
    @SerializedName("trips") private int tripsCount;
    @SerializedName("devices") private Map<String, Integer> devices = new HashMap<>();
    @SerializedName("names") private Map<String, String> names = new HashMap<>();

    /** True when the log was started more than days days ago. */
    public boolean isOlderThanDays(int days) {
        // For example, days 7 means 604,800,000 ms must have passed.
        return System.currentTimeMillis() - created > TimeUnit.DAYS.toMillis(days);
    }

    public synchronized void incrementTripsCount() {
        tripsCount++;
    }

    /**
     * Counts trips per address; the name is replaced by the latest one seen.
     */
    public synchronized void recordDevice(BasicBtDeviceInfo device) {
        Integer n = devices.get(device.getAddress());
        devices.put(device.getAddress(), n == null ? 1 : n + 1);
        names.put(device.getAddress(), device.getName());
    }
}
