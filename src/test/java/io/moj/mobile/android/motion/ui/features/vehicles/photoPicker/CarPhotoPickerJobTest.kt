package io.moj.mobile.android.motion.ui.features.vehicles.photoPicker

import android.view.View
import android.widget.ListView
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CarPhotoPickerJobTest : VehicleDataRun() {

    /**
     * Null unless a dialog is showing, so polling for null waits for the picker to close.
     */
    private fun openPicker(): ListView? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.list)

    /** Taps the field, picks the entry in the picker it opens and confirms it. A tap before the year or make list has come from the server opens nothing, so the user taps again. */
    private fun pick(field: TextView, entry: String, again: Boolean = true) {
        field.performClick()
        // Until the picker opens, each poll taps the field again when again is set.
        val list = waitFor { openPicker() ?: run { if (again) field.performClick(); null } }
        (0 until list.adapter.count).first { list.adapter.getItem(it) == entry }.let { list.adapter.getView(it, null, list).performClick() }
        // button1 is the positive button, which confirms the choice.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        // Waits for the picker to close before the next field is tapped.
        waitFor { if (openPicker() == null) true else null }
    }

    @Test
    fun aVehicleWithoutVinDetailsPicksItsYearMakeAndModelFromTheCatalogue() {
        // Two catalogue entries, so each picker offers more than the entry chosen.
        setup("catalogue", """{"year":"2019","make":"Honda","model":"Civic","color":"Blue","rgb":"#0000ff","url":"http://127.0.0.1:1/civic.png"}""")
        setup("catalogue", """{"year":"2018","make":"Toyota","model":"Corolla","color":"Red","rgb":"#ff0000","url":"http://127.0.0.1:1/corolla.png"}""")
        // as the car settings open it for the vehicle
        val activity = Robolectric.buildActivity(CarImageSelectionActivity::class.java, CarImageSelectionActivity.newIntent(app, vehicle.id)).setup().get()
        val year = waitFor { activity.findViewById<TextView>(R.id.txt_year) }
        val model = activity.findViewById<TextView>(R.id.txt_model)

        // the model cannot be chosen before the year and make
        model.performClick()
        // With no year or make chosen, a tap on the model opens no picker.
        assertNull(openPicker())

        pick(year, "2019")
        pick(activity.findViewById(R.id.txt_make), "Honda")
        // The model field is waited on until enabled, so it is tapped only once.
        pick(waitFor { model.takeIf { it.isEnabled } }, "Civic", again = false)
        val next = waitFor { activity.findViewById<View>(R.id.btn_select_color).takeIf { it.isShown } }
        activity.saveScreen("car-photo-picker")
        assertEquals(listOf("2019", "Honda", "Civic"), listOf(R.id.txt_year, R.id.txt_make, R.id.txt_model).map { activity.findViewById<TextView>(it).text.toString() })
        assertEquals(activity.getString(R.string.car_image_picker_select_car_color_title), (next as TextView).text.toString())

        next.performClick()
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<CarImageSelectionFragment>().firstOrNull() }
    }
}
