package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.annotations.SerializedName;

/**
 * Records Bluetooth device connects (trigger 2) and disconnects (trigger 0) into an EventLog as
 * BluetoothEvent entries (eventType 5), with the device's class.
 */
public class BluetoothMonitor {

    private final Context context;
    private final EventLog listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // May be null; the event is still logged, with class 0.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int deviceClass = 0;
            // Reading the class or the name needs Bluetooth permission on newer Android; without
            // it SecurityException is thrown and the value stays unset.
            try {
                if (device != null && device.getBluetoothClass() != null) {
                    deviceClass = device.getBluetoothClass().getDeviceClass();
                }
            } catch (SecurityException e) {
                // no Bluetooth permission: class unknown
            }
            // STATE_CONNECTED is 2 and STATE_DISCONNECTED is 0, the trigger ids the class comment
            // names.
            int trigger = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())
                    ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
            listener.addEntry(new BluetoothEvent(trigger, deviceClass));
            // Storing the device and the broadcast need a device and a ready SDK; the log entry
            // above is added regardless.
            if (device != null && SdkUtils.isSdkReady()) {
                // the device state change is kept and announced to the recording trip
                String name = null;
                try {
                    name = device.getName();
                } catch (SecurityException e) {
                    // no Bluetooth permission: no name
                }
                // Only these two classes count as headphones; class 0, unknown, never does.
                boolean headphones = deviceClass == android.bluetooth.BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
                        || deviceClass == android.bluetooth.BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;
                AppController.getInstance().getComponents().getDeviceState().setBtDevice(new BluetoothDeviceInfo(
                        System.currentTimeMillis(), device.getAddress(), name, device.getAddress(), headphones,
                        trigger == BluetoothProfile.STATE_CONNECTED));
                // Sent after the device is stored, so receivers read the new one.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("com.pririvia.co.b_t_s_c_n"));
            }
        }
    };

    public BluetoothMonitor(Context context, EventLog listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void stop() {
        // The guard lets stop run before start or twice; unregisterReceiver throws for a receiver
        // not registered.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public static class BluetoothEvent extends EventLog.EventEntry {
        @SerializedName("triggerId")
        public int triggerId;
        @SerializedName("deviceClass")
        public int deviceClass;

        public BluetoothEvent(int triggerId, int deviceClass) {
            setTimestamp(MathUtils.currentTimestamp());
            // Type 5 marks Bluetooth entries in the EventLog.
            this.eventType = 5;
            this.triggerId = triggerId;
            this.deviceClass = deviceClass;
        }
    }
}
