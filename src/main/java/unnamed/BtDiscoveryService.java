package unnamed;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * One Bluetooth discovery: the devices found are sent as the local broadcast "action_bt_sc_res"
 * (extra "extra_bt_sc_res_arr") when discovery ends.
 */
public class BtDiscoveryService extends Service {

    /**
     * Collects devices until discovery finishes; it is handed out only in onDestroy.
     */
    private final ArrayList<BluetoothDevice> found = new ArrayList<>();
    private boolean registered;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device reported more than once by ACTION_FOUND is kept once.
                if (device != null && !found.contains(device)) {
                    found.add(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // stopSelf leads to onDestroy, which broadcasts the collected list.
                stopSelf();
            }
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, BtDiscoveryService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A second start while discovery runs is ignored, so the receiver is never registered
        // twice. Without an adapter the service stops before registering, so no result broadcast
        // is sent.
        if (registered || adapter == null) {
            if (adapter == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);
        // Set before startDiscovery so that a failed start still reaches onDestroy as registered
        // and broadcasts an empty list.
        registered = true;
        try {
            if (!adapter.startDiscovery()) {
                stopSelf();
            }
        } catch (SecurityException e) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only a run that registered unregisters and broadcasts; unregistering an unregistered
        // receiver would throw.
        if (registered) {
            unregisterReceiver(receiver);
            registered = false;
            Intent result = new Intent("action_bt_sc_res");
            result.putParcelableArrayListExtra("extra_bt_sc_res_arr", found);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
