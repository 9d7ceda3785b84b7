package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth devices paired with the phone, and their record at a trip's start and end
 * (sent to client/bt/events).
 */
public class BtDeviceScanner {

    public interface DeviceListListener {
        void onDevicesFound(List<BluetoothDevice> devices);
    }

    /** Hands the paired devices to the listener (an empty list without Bluetooth). */
    public static void findDevices(DeviceListListener listener) {
        List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null && adapter.isEnabled() && adapter.getBondedDevices() != null) {
                devices.addAll(adapter.getBondedDevices());
            }
        } catch (SecurityException e) {
            // no Bluetooth permission: no devices
        }
        listener.onDevicesFound(devices);
    }

    /** Sends the paired devices, marked with the trip event, in the background. */
    public static void scanAndRecord(final BtScanEvent.TripKind kind, final BtScanEvent.ConnectionEvent event, final String tripId) {
        findDevices(new DeviceListListener() {
            @Override
            public void onDevicesFound(List<BluetoothDevice> devices) {
                try {
                    JSONArray list = new JSONArray();
                    for (BluetoothDevice d : devices) {
                        list.put(d.getAddress());
                    }
                    final String body = new JSONObject().put("kind", kind.name()).put("event", event.name())
                            .put("trip_id", tripId).put("ts", System.currentTimeMillis()).put("devices", list).toString();
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            RequestFactory.fetchByName(body);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
