package io.moj.m4m.java.messaging.constant.enums;

/**
 * Bluetooth Mode ENUM
 */
public enum BluetoothModeType {
    // Used while sniffing for published PUCKs (not connected)
    SCANNING_MODE((byte) 0x00),
    // PUCK advertising over Bluetooth in BLE mode.
    ADVERTISING_MODE((byte) 0x01),
    // PUCK is actively talking to a single phone, and is not discoverable to other devices
    CONNECTION_MODE((byte) 0x02);

    // The value of the Bluetooth Mode ENUM
    private final byte value;

    /**
     * Values are stored as bytes 0x00 to 0x02 so they can be written to the wire directly.
     */
    BluetoothModeType(byte value) {
        this.value = value;
    }

    /**
     * Returns the byte value of this <code>BluetoothModeType</code>
     *
     * @return the byte value
     */
    public byte getValue() {
        // There is no reverse lookup; mapping a received byte back to a constant needs a scan of
        // values().
        return this.value;
    }
}
