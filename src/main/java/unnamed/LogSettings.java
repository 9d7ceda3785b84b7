package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "log": which ping events are kept and how many lines a ping file holds. */
public class LogSettings {
    @SerializedName("ping") private PingConfig ping;

    public static class PingConfig {
        @SerializedName("filter_ids") java.util.HashSet<String> filterPingIds;
        @SerializedName("lines_max") int pingLinesMax = 500;

        public java.util.HashSet<String> getFilterPingIds() {
            // Missing ids give a new empty set each call, so adding to it changes nothing stored.
            return filterPingIds == null ? new java.util.HashSet<String>() : filterPingIds;
        }
        public int getPingLinesMax() { return pingLinesMax; }
    }

    /**
     * A missing section gives defaults: no filter ids and 500 lines.
     */
    public PingConfig getPing() { return ping == null ? new PingConfig() : ping; }
}
