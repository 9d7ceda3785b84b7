package unnamed;

import android.text.TextUtils;

/**
 * The Bluetooth device last connected, with when its state was seen.
 */
public class BluetoothDeviceInfo {

    private long timestamp;
    private String address;
    private String name;
    private String uid;
    private boolean headphones;
    private boolean connected;

    /**
     * timestamp is wall-clock ms; BluetoothMonitor passes the device address as uid as well.
     */
    public BluetoothDeviceInfo(long timestamp, String address, String name, String uid, boolean headphones, boolean connected) {
        this.timestamp = timestamp;
        this.address = address;
        this.name = name;
        this.uid = uid;
        this.headphones = headphones;
        this.connected = connected;
    }

    public long getTimestamp() { return timestamp; }
    public String getAddress() { return address; }
    public String getName() { return name; }
    public String getUid() { return uid; }
    public boolean isHeadphones() { return headphones; }
    public boolean isConnected() { return connected; }

    /** Has an address and a time. */
    public boolean isValid() {
        // The default AppPreferences returns before any device has no address and time 0, so it
        // fails here.
        return !TextUtils.isEmpty(address) && timestamp > 0;
    }
}
