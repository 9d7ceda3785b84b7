package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Watches Wi-Fi and location provider changes while registered and announces each change as the
 * local broadcast "com.pririvia.sdk.WIFI_STATE" or "com.pririvia.sdk.LOC_STATE" (int "extra.STATE":
 * 1 on, 0 off).
 */
public class ConnectivityMonitor {

    private static ConnectivityMonitor instance;
    /**
     * -1 means not yet known, so the first check sets a baseline without broadcasting.
     */
    private int wifiState = -1;
    private int locState = -1;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity or provider change rechecks both states, and only the state that
            // changed is announced.
            check(context);
        }
    };

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    private void check(Context context) {
        int wifi = NetworkUtils.isWifiEnabled(context) ? 1 : 0;
        // Location counts as on when either the GPS or the network provider is enabled.
        int loc = SdkUtils.isGpsProviderEnabled(context) || SdkUtils.isNetworkProviderEnabled(context) ? 1 : 0;
        if (wifiState != -1 && wifi != wifiState) {
            send(context, "com.pririvia.sdk.WIFI_STATE", wifi);
        }
        if (locState != -1 && loc != locState) {
            send(context, "com.pririvia.sdk.LOC_STATE", loc);
        }
        // Both states are saved after every check, so a repeated identical event sends nothing.
        wifiState = wifi;
        locState = loc;
    }

    private static void send(Context context, String action, int state) {
        Intent i = new Intent(action);
        i.putExtra("extra.STATE", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        // The baseline is taken before registering, so the first real change is detected rather
        // than swallowed.
        check(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Uses the caller's context; unregister must be given a context that can unregister the
        // same receiver.
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
