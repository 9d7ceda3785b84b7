/*
 * Collects DeviceEvent objects and streams them as a JSON array under device_events, with each
 * object carrying type, state, timestamp and datetime.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class DeviceEventReport {

    @SerializedName("device_events")
    private List<DeviceEvent> events = new LinkedList<>();

    public List<DeviceEvent> getEvents() {
        return this.events;
    }

    /**
     * Writes a property name first, so the writer must be inside an open object. Any exception is
     * printed and not rethrown, so callers get no failure signal.
     */
    public void writeTo(JsonWriter writer) {
        try {
            writer.name("device_events");
            writer.beginArray();
            for (DeviceEvent event : events) {
                writeEvent(writer, event);
            }
            writer.endArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeEvent(JsonWriter writer, DeviceEvent event) throws IOException {
        writer.beginObject();
        writer.name("type").value(event.getType());
        writer.name("state").value(event.getState());
        writer.name("timestamp").value(event.getTimestamp());
        writer.name("datetime").value(event.getDatetime());
        writer.endObject();
    }
}
