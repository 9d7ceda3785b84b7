/*
 * Holds one device event (its type, an epoch-millisecond timestamp and a state) and serializes
 * with Gson under the names given. The readable datetime string is fixed at construction from the
 * timestamp, using the shared day-month-year pattern in the default time zone.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceEvent {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss");

    @SerializedName("type")
    private String type;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("state")
    private String state;

    @SerializedName("datetime")
    private String datetime;

    public DeviceEvent(String type, long timestamp, String state) {
        this.type = type;
        this.timestamp = timestamp;
        this.state = state;
        this.datetime = DATE_FORMAT.format(new Date(timestamp));
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getState() {
        return state;
    }

    public String getDatetime() {
        return datetime;
    }
}
