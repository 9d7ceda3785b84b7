package io.moj.m4m.java.messaging.constant.enums;

/**
 * Bluetooth Connectivity ENUM type
 */
public enum BluetoothConnectivityType {
    // BT Disabled
    BLUETOOTH_DISABLED(0),
    // BT Scanning mode, no whitelist
    SCANNING_NO_WHITELIST(1),
    // BT Scanning mode, with whitelist
    SCANNING_WHITELIST(2),
    // BT Client Mode
    CLIENT_MODE(3);

    private int value;

    BluetoothConnectivityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns <code>BluetoothConnectivityType</code> for the specified value
     *
     * @param value
     * @return <code>BluetoothConnectivityType</code>
     */
    public static BluetoothConnectivityType fromValue(int value) {
        // Values 0 to 3 are contiguous, so any number outside that range falls through to null.
        for (BluetoothConnectivityType bluetoothConnectivityType : values()) {
            if (value == bluetoothConnectivityType.getValue()) {
                return bluetoothConnectivityType;
            }
        }
        // Callers receive null, not an exception, for unmapped values.
        return null;
    }
}
