package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.filterResults.CatTimelineFilterActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsActivity
import io.moj.mobile.android.motion.ui.colourBeside
import io.moj.mobile.android.motion.ui.home.HomeActivity
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.koin.core.context.KoinContextHandler

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TimelineJobsTest : VehicleDataRun() {

    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1000, 6000) }

    /** Home, its timeline tab, and a tap on the trip's row: the intent the row starts. */
    private fun openTripFromTheTimelineTab(): android.content.Intent {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_timeline) }
        tabs.selectedItemId = R.id.action_timeline
        val row = waitFor {
            home.findViewById<RecyclerView>(R.id.recycler_view)?.laidOut()?.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.from_place) != null }
            }
        }
        // the trip has no start address in its timeline entry: the row says so
        assertEquals(home.getString(R.string.unknown_location), row.findViewById<TextView>(R.id.from_place).text.toString())
        val subtitle = home.supportFragmentManager.fragments.filterIsInstance<CarTimelineBizExpensingFragment>().single().requireView().findViewById<TextView>(R.id.txt_subtitle)
        assertNotEquals(Color.BLACK, home.colourBeside(subtitle, "timeline"))
        row.findViewById<View>(R.id.card_clickable_area_container).performClick()
        return waitFor { startedFrom(home, TripDetailsActivity::class.java) }
    }

    private fun storeTrip(extra: String = ""): String {
        val now = System.currentTimeMillis()
        val trip = setup("trips", """{"IMEI":"$IMEI","StartTimestamp":${now - 3_600_000},"EndTimestamp":${now - 1_800_000}$extra}""")
        return Regex("\"Id\":\"([^\"]+)\"").find(trip)!!.groupValues[1]
    }

    @Test
    fun theTimelineTabListsACompletedTripAndATapOpensItsDetails() {
        val tripId = storeTrip()
        assertEquals(tripId, openTripFromTheTimelineTab().getStringExtra("EXTRA_TRIP_ID"))
    }

    @Test
    fun tripDetailsShowTheTripsAddressesFromTheServer() {
        val tripId = storeTrip(""","StartLocation":{"Lat":49.28,"Lng":-123.12,"Address":{"FormattedAddress":"1 Main St"}}""")
        val details = Robolectric.buildActivity(TripDetailsActivity::class.java, openTripFromTheTimelineTab()).setup().get()
        // the platform tells an observer of one trip when the trips' URI changes; Robolectric only
        // tells observers of that URI, so the item's observers hear it here once the fetch stored it
        val trips = KoinContextHandler.get().get<ProviderCompartment>()
        waitFor { trips.query(ContentUri.forEntityItem(Trip::class.java, tripId), Trip::class.java).get() }
        app.contentResolver.notifyChange(ContentUri.forEntityItem(Trip::class.java, tripId), null)
        waitFor { details.findViewById<TextView>(R.id.from_place)?.text?.toString()?.takeIf { it == "1 Main St" } }
        // no end address was reported: shown as unknown
        assertEquals(details.getString(R.string.unknown_location), details.findViewById<TextView>(R.id.to_place).text.toString())
    }

    @Test
    fun theTimelineFilterOpensTheResultsOfItsDateRange() {
        storeTrip()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_timeline) }
        tabs.selectedItemId = R.id.action_timeline
        waitFor { home.findViewById<View>(R.id.btn_filter) }.performClick()

        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val results = Robolectric.buildActivity(CatTimelineFilterActivity::class.java, waitFor { startedFrom(home, CatTimelineFilterActivity::class.java) }).setup().get()
        val rows = waitFor {
            results.findViewById<RecyclerView>(R.id.recycler_view)?.laidOut()?.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.from_place) != null }.takeIf { it.isNotEmpty() }
            }
        }
        assertEquals(1, rows.size)
    }
}
