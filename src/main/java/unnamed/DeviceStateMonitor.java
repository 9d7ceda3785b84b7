package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen and power-save changes during a trip, kept as device events.
 */
public class DeviceStateMonitor {

    private final DeviceEventReport report = new DeviceEventReport();
    private Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String type;
            String state;
            // Every other action is taken as a power-save change, since only three actions are
            // registered.
            if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
                type = "screen";
                state = Intent.ACTION_SCREEN_ON.equals(action) ? "on" : "off";
            } else {
                type = "power_save";
                // Reads the current mode rather than anything in the intent.
                state = SdkUtils.isPowerSaveModeOn(context) ? "on" : "off";
            }
            // The receiver runs on the main thread, so readers of getEventQueue should lock the
            // same report object.
            synchronized (report) {
                report.getEvents().add(new DeviceEvent(type, System.currentTimeMillis(), state));
            }
        }
    };

    public void start() {
        context = AppController.getInstance().getContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
        // Screen on and off are only delivered to receivers registered in code, not in the
        // manifest.
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        // A null context means not started, so stop is safe to call twice.
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    public DeviceEventReport getEventQueue() {
        return report;
    }
}
