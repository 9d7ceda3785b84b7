package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "psm": standby reset, sleep mode and push prompts. */
public class PrivacyConfig {
    @SerializedName("standby") private TripConfig standby;
    @SerializedName("sleep_mode") private SleepMode sleepMode;
    @SerializedName("push_notification") private PushNotificationConfig pushNotification;

    public static class SleepMode {
        @SerializedName("enabled") boolean enabled;
        @SerializedName("hours") int hours = 24;

        public boolean isEnabled() { return enabled; }
        public int getHours() { return hours; }
    }

    /**
     * Missing sections give defaults: sleep mode off with 24 hours.
     */
    public TripConfig getStandby() { return standby == null ? new TripConfig() : standby; }
    public SleepMode getSleepMode() { return sleepMode == null ? new SleepMode() : sleepMode; }
    public PushNotificationConfig getPushNotification() {
        return pushNotification == null ? new PushNotificationConfig() : pushNotification;
    }
}
