package io.moj.mobile.android.motion.service.ble.drive;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** The device's side of a characteristic read: it answers with the characteristic's value. */
@Implements(BluetoothGatt.class)
public class ReadableBluetoothGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    /**
     * Every read succeeds at once with the value already stored on the characteristic, so tests
     * must set values before connecting.
     */
    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The callback runs synchronously, inside the read call itself.
        getGattCallback().onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        // Tells the caller the read was started.
        return true;
    }
}
