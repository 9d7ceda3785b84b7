package io.moj.mobile.android.motion.ui.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.MergeVehiclesFragment
import io.moj.mobile.android.motion.ui.settings.cars.edit.VinScanActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.VinScanFragment
import android.Manifest
import org.robolectric.shadows.ShadowDialog
import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.ui.saveScreen
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import androidx.appcompat.app.AlertDialog

/** The vehicle profile the home screen's vehicle card opens, and the merge it offers. */
@RunWith(RobolectricTestRunner::class)
class SettingsCarsTest : SettingsTestSupport() {

    /** The profile once the vehicle has loaded from the local store. */
    private fun openCar(): CarActivity {
        val activity = open(CarActivity::class.java, CarActivity.newIntent(app, vehicle.id))
        val name = activity.findViewById<View>(R.id.car_detail_name_layout).findViewById<android.widget.TextView>(R.id.asset_details_edit)
        waitFor { name.text.toString().takeIf { it == "Blue car" } }
        return activity
    }

    @Test
    fun aNewVehicleNameIsSavedOnTheServer() {
        val activity = openCar()

        activity.findViewById<View>(R.id.car_detail_name_layout).findViewById<View>(R.id.asset_details_edit).performClick()
        typeInDialog("Red car")
        pressDialog()

        waitFor { client.rest().getVehicle(vehicle.id).execute().body()!!.name.takeIf { it == "Red car" } }
    }

    @Test
    fun aVinReadByTheScannerIsSavedToTheVehicle() {
        val activity = openCar()
        activity.findViewById<View>(R.id.car_detail_vin_layout).findViewById<View>(R.id.asset_details_edit).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_take_vin_photo).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VinScanActivity::class.java.name, started.intent.component!!.className)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = open(VinScanActivity::class.java, started.intent)
        (scanner.supportFragmentManager.fragments.first { it is VinScanFragment } as VinScanFragment).onBarcodeResult("1HGCM82633A004352")
        idle()
        assertTrue(scanner.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        pressDialog()

        waitFor { client.rest().getVehicle(vehicle.id).execute().body()!!.vin.takeIf { it == "1HGCM82633A004352" } }
    }

    @Test
    fun mergingMovesTheChosenVehicleIntoThisOneAndReturnsToTheCaller() {
        post("setup/devices", """{"IMEI":"356938035643817","Vehicle":{"Name":"Old car"}}""")
        client.rest().claimMojio(Mojio("356938035643817")).execute()
        val other = client.rest().vehicles.execute().body()!!.data!!.first { it.id != vehicle.id }
        compartment.put(ContentUri.forEntity(Vehicle::class.java), other)

        val activity = openCar()
        shadowOf(activity).clickMenuItem(R.id.merge_car)
        assertTrue(shown(activity) is MergeVehiclesFragment)
        waitFor { activity.findViewById<RecyclerView>(R.id.list).adapter?.itemCount?.takeIf { it > 0 } }
        tapRow(activity.findViewById(R.id.list), activity.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount - 1, R.id.radio)
        activity.findViewById<View>(R.id.btn_merge).performClick()
        idle()
        assertEquals("Merge Old car into Blue car?", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        pressDialog()

        waitFor { activity.takeIf { it.isFinishing } }
        assertEquals(listOf(vehicle.id), client.rest().vehicles.execute().body()!!.data!!.map { it.id })
    }

    /** A merge that ends while the profile is in the background still returns to the caller once it is back. */
    @Test
    fun aMergeThatEndsInTheBackgroundReturnsToTheCallerOnComingBack() {
        post("setup/devices", """{"IMEI":"356938035643817","Vehicle":{"Name":"Old car"}}""")
        client.rest().claimMojio(Mojio("356938035643817")).execute()
        compartment.put(ContentUri.forEntity(Vehicle::class.java), client.rest().vehicles.execute().body()!!.data!!.first { it.id != vehicle.id })

        val controller = Robolectric.buildActivity(CarActivity::class.java, CarActivity.newIntent(app, vehicle.id)).setup()
        try {
            val activity = controller.get()
            val name = activity.findViewById<View>(R.id.car_detail_name_layout).findViewById<android.widget.TextView>(R.id.asset_details_edit)
            waitFor { name.text.toString().takeIf { it == "Blue car" } }
            shadowOf(activity).clickMenuItem(R.id.merge_car)
            idle()
            val cars = activity.findViewById<RecyclerView>(R.id.list)
            waitFor { cars.adapter?.itemCount?.takeIf { it > 0 } }
            tapRow(cars, cars.adapter!!.itemCount - 1, R.id.radio)
            activity.findViewById<View>(R.id.btn_merge).performClick()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            controller.pause().stop()

            // the merge is answered and the vehicles are reloaded while the screen is away
            waitFor { compartment.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list().takeIf { it.size == 1 } }
            repeat(10) { idle(); Thread.sleep(50) }
            controller.start().resume()
            waitFor { activity.takeIf { it.isFinishing } }
        } finally {
            runCatching { controller.pause().stop().destroy() }
        }
    }

    /** This brand shows no vehicle image to edit; the profile offers the pin colour, kept in the account's storage. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedPinColourIsKeptInTheAccountsStorage() {
        val activity = openCar()
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.car_details_edit).visibility)
        val pin = activity.findViewById<View>(R.id.car_detail_pin_color_layout).findViewById<View>(R.id.asset_details_edit)
        fun pickGreen() {
            pin.performClick()
            idle()
            val colours = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list)
            colours.performItemClick(colours.adapter.getView(4, null, colours), 4, 0)
        }
        fun stored() = client.storage().getStorageValue(Resource.USER.path, user.id, "Motion.Vehicles").execute().body().orEmpty()

        // leaving the picker with Cancel keeps the colour as it was
        pickGreen()
        pressDialog(android.content.DialogInterface.BUTTON_NEGATIVE)
        assertFalse(stored().contains("Green"))

        pickGreen()
        pressDialog()
        waitFor { stored().takeIf { it.contains("\"Green\"") } }
        activity.saveScreen("vehicle_pin_colour")
    }
}
