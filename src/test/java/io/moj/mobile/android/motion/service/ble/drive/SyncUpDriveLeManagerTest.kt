package io.moj.mobile.android.motion.service.ble.drive

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import io.moj.mobile.android.motion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/** The dongle is found by its advertised name and its status is read from it over BLE. */
@RunWith(RobolectricTestRunner::class)
class SyncUpDriveLeManagerTest {
    private fun read(vararg values: String) = SyncUpDriveLeManager.combineMdiStatus()
        .apply(values[0].toByteArray(), values[1].toByteArray(), values[2].toByteArray(), values[3].toByteArray(), values[4].toByteArray())

    @Test
    @Config(shadows = [ReadableBluetoothGatt::class])
    fun theDongleIsFoundByItsNameAndItsStatusRead() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        var found = 0
        var status: MdiInfo? = null
        val callback = object : SyncUpDriveLeManager.BleCallback {
            override fun onBleFound() { found++ }
            override fun onBleDataReceived(mdiInfo: MdiInfo) { status = mdiInfo }
            override fun onBleError(state: BleState, throwable: Throwable) = throw AssertionError(state.name, throwable)
        }
        SyncUpDriveLeManager.initialize(app)

        SyncUpDriveLeManager.startBleScan(callback)
        val scan = waitFor { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.firstOrNull() }
        for ((address, name) in listOf("00:11:22:33:44:01" to "Phone", "00:11:22:33:44:02" to "C4DONGLE_1234", "00:11:22:33:44:03" to "SD-7000T_99")) {
            val device = adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, ScanRecord.parseFromBytes(ByteArray(0)), -60, 0))
        }
        waitFor { if (found > 0) found else null }
        assertEquals(1, found)
        assertEquals("00:11:22:33:44:02", SyncUpDriveLeManager.bleMacAddress)

        SyncUpDriveLeManager.pullMdiStatusFromDevice(callback)
        val dongle = adapter.getRemoteDevice("00:11:22:33:44:02")
        val gatt = waitFor { shadowOf(dongle).bluetoothGatts.firstOrNull() }
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(UUID.fromString("0000ed70-0000-1000-8000-ff805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            for ((uuid, value) in listOf(SyncUpDriveLeManager.UUID_SQUISH_VIN to "1FTFW1ET5DFC", SyncUpDriveLeManager.UUID_LTE_STATUS to "1",
                    SyncUpDriveLeManager.UUID_WIFI_STATUS to "4.0", SyncUpDriveLeManager.UUID_SYNCUP_DRIVE_STATUS to "1", SyncUpDriveLeManager.UUID_GPS_STATUS to "0")) {
                addCharacteristic(BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ).also { it.value = value.toByteArray() })
            }
        })
        shadowOf(dongle).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)

        assertEquals(MdiInfo("1FTFW1ET5DFC", false, true, true), waitFor { status })
    }

    @Test
    fun theNetworkCountsAsUpOnlyWithLteAndWifiBothUp() {
        assertEquals(MdiInfo("1FTFW1ET5DFC", true, true, true), read("1FTFW1ET5DFC", "1", "4.0", "1", "1"))
        assertEquals(MdiInfo("1FTFW1ET5DFC", false, false, true), read("1FTFW1ET5DFC", "1", "3.0", "1", "0"))
    }
}
