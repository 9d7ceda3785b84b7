package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Charger plugged (1) and unplugged (0) events during a trip; recordEvent adds one by hand.
 */
public class BatteryEventLog {

    public static class BatteryEvent {
        @SerializedName("state") @Expose public int state;
        @SerializedName("ts") @Expose public long timestamp;

        BatteryEvent(int state, long timestamp) {
            this.state = state;
            this.timestamp = timestamp;
        }
    }

    private final Context context;
    private final LinkedList<BatteryEvent> events = new LinkedList<>();
    private boolean registered;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two power actions are registered, so anything other than connected is
            // recorded as 0, unplugged.
            recordEvent(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) ? 1 : 0);
        }
    };

    public BatteryEventLog(Context context) {
        this.context = context;
    }

    /**
     * Synchronized because the receiver calls this on the main thread while other threads copy or
     * write the list.
     */
    public synchronized void recordEvent(int state) {
        events.add(new BatteryEvent(state, System.currentTimeMillis()));
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(receiver, filter);
        // Set so unregister knows whether unregisterReceiver, which throws for a receiver not
        // registered, may be called.
        registered = true;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public synchronized LinkedList<BatteryEvent> getChargingEvents() {
        // A copy, so the caller can iterate while new events arrive.
        return new LinkedList<>(events);
    }

    /** Writes the events as the value of the name the caller has written: [{state, ts}...]. */
    public synchronized void writeEvents(JsonWriter writer) throws IOException {
        writer.beginArray();
        for (BatteryEvent e : events) {
            writer.beginObject();
            writer.name("state").value(e.state);
            writer.name("ts").value(e.timestamp);
            writer.endObject();
        }
        writer.endArray();
    }
}
