package io.moj.mobile.android.motion.ui.settings

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.settings.devices.details.DeviceSettingsFragment
import io.moj.mobile.android.motion.ui.settings.devices.map.DeviceMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The devices list the drawer's "Devices" opens, a device's details and its place on the map. */
@RunWith(RobolectricTestRunner::class)
class SettingsDevicesTest : SettingsTestSupport() {

    private fun openDeviceDetails(): SettingsActivity {
        val activity = open(SettingsActivity::class.java, SettingsActivity.newDevicesIntent(app))
        val list = activity.findViewById<RecyclerView>(R.id.list_devices)
        val rows = waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        // Rows are tapped in turn until one opens the device details, so no row order is assumed.
        for (row in 0 until rows) {
            if (shown(activity) is DeviceSettingsFragment) break
            tapRow(list, row)
        }
        assertTrue(shown(activity) is DeviceSettingsFragment)
        val imei = activity.findViewById<android.view.View>(R.id.container_imei).findViewById<TextView>(R.id.txt_subtitle)
        // The subtitle fills in asynchronously; the expected IMEI is the base device's.
        assertEquals("356938035643809", waitFor { imei.text.toString().takeIf { it.isNotEmpty() } })
        return activity
    }

    /** A plugged-in device (its battery reported without a unit) shows as active and offers "Find device", which opens its place on the map. */
    @Test
    fun aDeviceShowsItsImeiAndItsPlaceOnTheMap() {
        // Battery is given as connected with a bare value, and the gateway time is now.
        post("setup/devices/356938035643809/vehicle", """{"Battery":{"Connected":true,"Value":12.6},"GatewayTime":${System.currentTimeMillis()}}""")
        // The updated vehicle is copied from the server into the local store, which the screen
        // reads.
        compartment.put(ContentUri.forEntity(Vehicle::class.java), client.rest().getVehicle(vehicle.id).execute().body()!!)
        val activity = openDeviceDetails()
        val status = activity.findViewById<android.view.View>(R.id.container_status).findViewById<TextView>(R.id.txt_subtitle)
        assertEquals("Active", status.text.toString())

        activity.findViewById<Button>(R.id.btn_find_device).apply { assertEquals(android.view.View.VISIBLE, visibility) }.performClick()
        assertTrue(shown(activity) is DeviceMapFragment)
    }

    @Test
    fun removingADeviceUnclaimsItOnTheServer() {
        val activity = openDeviceDetails()
        activity.findViewById<Button>(R.id.btn_delete_device).performClick()
        pressDialog()

        // Removal leaves the account with no devices.
        waitFor { client.rest().mojios.execute().body()!!.data!!.takeIf { it.isEmpty() } }
    }
}
