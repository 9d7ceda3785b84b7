package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GasStationsJobsTest : VehicleDataRun() {

    /**
     * The list creates its rows only once measured and laid out. The 6000 px height fits every
     * row.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1000, 6000) }

    private fun RecyclerView.texts(id: Int) = laidOut().let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun theServicesTabOpensTheStationsNearTheVehicle() {
        // This station is about 0.001° from the vehicle's location, well inside the search radius.
        setup("gasstations", """{"id":"s1","name":"Corner Gas","latitude":49.281,"longitude":-123.121,"fuelPrices":[]}""")
        // a station 60 km away is outside the search radius and is not listed
        setup("gasstations", """{"id":"s2","name":"Far Gas","latitude":49.82,"longitude":-123.12,"fuelPrices":[]}""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        // The services item is awaited before it is selected, since the tabs may fill in after
        // setup.
        waitFor { tabs.menu.findItem(R.id.action_services) }
        tabs.selectedItemId = R.id.action_services
        val services = waitFor { home.findViewById<RecyclerView>(R.id.services_recycler_view)?.takeIf { it.texts(R.id.txt_service_name).isNotEmpty() } }
        // The row is found by its label, so a change in the services order does not break the
        // test.
        val row = services.texts(R.id.txt_service_name).indexOf(home.getString(R.string.gas_stations))
        services.getChildAt(row).performClick()

        // Robolectric only records the started intent, so the stations screen is built from it
        // here.
        val stations = Robolectric.buildActivity(GasStationsActivityV2::class.java, waitFor { startedFrom(home, GasStationsActivityV2::class.java) }).setup().get()
        val list = waitFor { stations.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.texts(R.id.nameTextView).isNotEmpty() } }
        assertEquals(listOf("Corner Gas"), list.texts(R.id.nameTextView))
    }
}
