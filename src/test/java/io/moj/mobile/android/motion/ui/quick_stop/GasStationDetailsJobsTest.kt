package io.moj.mobile.android.motion.ui.quick_stop

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.saveScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A station picked from the gas-station list shows its details; a grade it does not sell (price 0) shows no row. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GasStationDetailsJobsTest : VehicleDataRun() {

    @Test
    fun aPickedStationShowsItsPricesAndDirections() {
        setup("gasstations", """{"id":"s1","name":"Corner Gas","latitude":49.281,"longitude":-123.121,"address1":"1 Main St",
            "city":"Vancouver","region":"BC","phone":"+16045550150","fuelPrices":[
            {"name":"Unleaded","price":{"value":1.55,"currency":"CAD"},"timestamp":"2026-12-13T10:00:00.000+00:00"},
            {"name":"Diesel","price":{"value":0,"currency":"CAD"},"timestamp":"2026-12-13T10:00:00.000+00:00"}]}""")
        val at = Location("test").apply { latitude = 49.28; longitude = -123.12 }
        val screen = Robolectric.buildActivity(GasStationsActivityV2::class.java,
            GasStationsActivityV2.newIntent(app, vehicle.id, "Blue car", at)).setup().get()
        val list = waitFor { screen.findViewById<RecyclerView>(R.id.recycler)?.apply { measure(0, 0); layout(0, 0, 1000, 4000) }?.getChildAt(0) }
        list.performClick()

        val details = waitFor { screen.supportFragmentManager.findFragmentByTag(GasStationDetailsFragment.TAG)?.view }
        assertEquals("1 Main St,", details.findViewById<TextView>(R.id.txt_address).text.toString())
        assertEquals("Vancouver, BC", details.findViewById<TextView>(R.id.txt_address2).text.toString())
        val regular = details.findViewById<View>(R.id.regular_gas_item)
        assertEquals(View.VISIBLE, regular.visibility)
        assertEquals(app.getString(R.string.gas_stations_sort_filter_regular), regular.findViewById<TextView>(R.id.gas_station_type_tv).text.toString())
        assertEquals(View.GONE, details.findViewById<View>(R.id.diesel_item).visibility)
        screen.saveScreen("gas_station_details")

        details.findViewById<View>(R.id.btn_directions).performClick()
        val directions = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        assertEquals("geo:0,0?q=1%20Main%20St", directions.data.toString())
    }
}
