package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device by address (equal when the addresses are).
 */
public class BtDevice {

    private final String address;

    public BtDevice(String address) {
        this.address = address;
    }

    public static BtDevice fromDevice(BluetoothDevice device) {
        // The device must not be null; only its address is kept.
        return new BtDevice(device.getAddress());
    }

    @Override
    public boolean equals(Object o) {
        // Addresses compare case-insensitively, so "aa:bb" equals "AA:BB"; a null address equals
        // nothing.
        return o instanceof BtDevice && address != null && address.equalsIgnoreCase(((BtDevice) o).address);
    }

    @Override
    public int hashCode() {
        // Upper-casing keeps the hash consistent with the case-insensitive equals, so both
        // spellings land in the same hash bucket.
        return address == null ? 0 : address.toUpperCase().hashCode();
    }
}
