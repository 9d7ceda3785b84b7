package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "trip_detection.trip_recorder": when a recording trip stops. */
public class TripEndConfig {
    /**
     * An absent section gives a fresh 300-second default on each getter call.
     */
    @SerializedName("stop_delay") private Seconds stopDelay;
    @SerializedName("prolongation") private Seconds prolongation;
    @SerializedName("vehicle_detection") private VehicleDetection vehicleDetection;

    public static class Seconds {
        @SerializedName("seconds") long seconds;

        /**
         * Used only for the defaults; Gson fills seconds from the JSON.
         */
        Seconds(long seconds) { this.seconds = seconds; }

        public long getSeconds() { return seconds; }
    }

    public static class VehicleDetection {
        @SerializedName("enabled") boolean enabled;
        /**
         * When the section is absent, the default object has both flags false.
         */
        @SerializedName("auto_start") boolean autoStart;

        public boolean isEnabled() { return enabled; }
        public boolean isAutoStart() { return autoStart; }
    }

    public Seconds getStopDelay() { return stopDelay == null ? new Seconds(300) : stopDelay; }
    public Seconds getProlongation() { return prolongation == null ? new Seconds(300) : prolongation; }
    public VehicleDetection getVehicleDetection() { return vehicleDetection == null ? new VehicleDetection() : vehicleDetection; }
}
