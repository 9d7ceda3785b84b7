/*
 * Collects Bluetooth-related trip events and writes them as a JSON array sorted by time. Each
 * event has a type, a device and a millisecond time, with its date text fixed when the event is
 * created. hasPending reports whether any event still has a device UID.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TripEventLog {
    private ArrayList<LoggedEvent> events = new ArrayList<>();
    
    /**
     * Returns the live list, not a copy, so writeJson's sort also reorders what callers hold.
     */
    public ArrayList<LoggedEvent> getEvents() {
        return events;
    }
    
    /**
     * device must not be null, since isDisconnected and the event's writeJson both read it.
     */
    public void addEvent(EventType type, BluetoothDeviceInfo device, long timestamp) {
        events.add(new LoggedEvent(type, device, timestamp));
    }

    /**
     * An empty log gives false.
     */
    public boolean hasPending() {
        for (LoggedEvent event : events) {
            if (!event.isDisconnected())
                return true;
        }

        return false;
    }

    public void writeJson(JsonWriter jsonWriter) {
        try {
            // Sorts the stored list in place by time. Collections.sort is stable, so events with
            // equal times keep their insertion order.
            Collections.sort(events, new Comparator<LoggedEvent>() {
                                     @Override
                                     public int compare(LoggedEvent o1, LoggedEvent o2) {
                                         // Uses comparisons instead of subtraction, so no long
                                         // difference has to fit into an int.
                                         return o1.timeMs < o2.timeMs ? -1 : o1.timeMs == o2.timeMs ? 0 : 1;
                                     }
                                 });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            jsonWriter.beginArray();

            for (LoggedEvent event : events) {
                event.writeJson(jsonWriter);
            }
            
            jsonWriter.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public enum EventType {
        before_trip,
        start_trip,
        end_trip,
        device_change
    }

    public static class LoggedEvent
    {
        private EventType type;
        private BluetoothDeviceInfo device;
        private long timeMs;
        private String dateText;

        public BluetoothDeviceInfo getDevice() {
            return device;
        }

        public long getTimeMs() {
            return timeMs;
        }

        /**
         * Private, so outside code creates events through addEvent. The date text is formatted
         * once here, not at each write.
         */
        private LoggedEvent(EventType type, BluetoothDeviceInfo device, long timeMs) {
            this.type = type;
            this.device = device;
            this.timeMs = timeMs;
            dateText = SdkUtils.formatDateDefault(new Date(timeMs));
        }
        
        boolean isDisconnected() {
            return this.device.getUid() == null;
        }

        /**
         * Writes the message, the date, the connected flag and a nested bluetooth_info object;
         * PortType is always an empty string.
         */
        void writeJson(JsonWriter writer) {
            try {
                writer.beginObject();
                writer.name("message").value(getMessage());
                writer.name("date").value(dateText);
                writer.name("connected").value(device.isConnected());

                writer.name("bluetooth_info");
                writer.beginObject();
                writer.name("name").value(device.getName());
                writer.name("UID").value(device.getUid());
                writer.name("isHeadphones").value(device.isHeadphones());
                writer.name("PortType").value("");
                writer.endObject();

                writer.endObject();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        public String getMessage() {
            switch (this.type) {
                case before_trip: {
                    return "Before trip";
                }
                case start_trip: {
                    return "Trip start";
                }
                case end_trip: {
                    return "Trip end";
                }
                // device_change falls here, and so would any constant added to EventType later.
                default: {
                    return "BT device changed";
                }
            }
        }
    }
}
