package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.google.gson.annotations.SerializedName;

/**
 * Records a wired headset plugged in (trigger 1) or out (trigger 2) into an EventLog as
 * HeadsetEvent entries (eventType 1).
 */
public class HeadsetMonitor {

    private final Context context;
    private final EventLog listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for headset plugs delivers the last sticky broadcast at once; skipping
            // it keeps the current state from being recorded as a change.
            if (isInitialStickyBroadcast()) {
                return;
            }
            // State 1 is plugged in; any other value, including a missing extra, is recorded as
            // unplugged.
            listener.addEntry(new HeadsetEvent(intent.getIntExtra("state", 0) == 1 ? 1 : 2));
        }
    };

    public HeadsetMonitor(Context context, EventLog listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        registered = true;
    }

    public void stop() {
        // unregisterReceiver throws for a receiver that is not registered, hence the flag.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public static class HeadsetEvent extends EventLog.EventEntry {
        @SerializedName("triggerEvent")
        public int triggerEvent;

        public HeadsetEvent(int triggerEvent) {
            setTimestamp(MathUtils.currentTimestamp());
            this.eventType = 1;
            this.triggerEvent = triggerEvent;
        }
    }
}
