package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.content.DialogInterface
import android.text.format.DateUtils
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
import io.moj.mobile.android.motion.ui.drawn
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.android.motion.ui.shared.ThreeOptionBottomSheetFragment
import nl.qbusict.cupboard.ProviderCompartment
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    // an hour ago, or the day's start if that is later: the filter's range begins on the day the
    // vehicle was made, today
    private val now = System.currentTimeMillis()
    private val start = maxOf(now - 3_600_000, DateTime(now).withTimeAtStartOfDay().millis)
    private val end = (start + now) / 2

    /** Home and its timeline tab: the first row holding the view with that id. */
    private fun timelineRow(id: Int = R.id.from_place): Pair<HomeActivity, View> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_timeline) }
        tabs.selectedItemId = R.id.action_timeline
        return home to row(home, id)
    }

    private fun row(home: HomeActivity, id: Int): View = waitFor {
        home.findViewById<RecyclerView>(R.id.recycler_view)?.laidOut()?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(id) != null }
        }
    }

    /** A tap on the trip's timeline row: the intent the row starts. */
    private fun openTripFromTheTimelineTab(): android.content.Intent {
        val (home, row) = timelineRow()
        row.findViewById<View>(R.id.card_clickable_area_container).performClick()
        return waitFor { startedFrom(home, TripDetailsActivity::class.java) }
    }

    private fun storeTrip(extra: String = ""): String {
        val trip = setup("trips", """{"IMEI":"$IMEI","StartTimestamp":$start,"EndTimestamp":$end$extra}""")
        return Regex("\"Id\":\"([^\"]+)\"").find(trip)!!.groupValues[1]
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The row reads from the trip's start address and time to its end address and time; a tap opens its details. */
    @Test
    fun theTimelineTabListsACompletedTripAndATapOpensItsDetails() {
        val tripId = storeTrip(""","StartLocation":{"Lat":49.28,"Lng":-123.12,"Address":{"FormattedAddress":"1 Main St"}},""" +
            """"EndLocation":{"Lat":49.29,"Lng":-123.11,"Address":{"FormattedAddress":"9 Oak Ave"}}""")
        val (home, row) = timelineRow()
        fun time(at: Long) = DateUtils.formatDateTime(app, at, DateUtils.FORMAT_SHOW_TIME)
        assertEquals(listOf("1 Main St", time(start), "9 Oak Ave", time(end)),
            listOf(R.id.from_place, R.id.from_time, R.id.to_place, R.id.to_time).map { text(row, it) })
        val subtitle = home.supportFragmentManager.fragments.filterIsInstance<CarTimelineBizExpensingFragment>().single().requireView().findViewById<TextView>(R.id.txt_subtitle)
        assertNotEquals(Color.BLACK, home.colourBeside(subtitle, "timeline"))
        row.findViewById<View>(R.id.card_clickable_area_container).performClick()
        assertEquals(tripId, waitFor { startedFrom(home, TripDetailsActivity::class.java) }.getStringExtra("EXTRA_TRIP_ID"))
    }

    /** Tag mode: the purpose typed and "business" tapped replace the trip's commute tag, are saved and read back. */
    @Test
    fun tagModeSavesThePurposeAndTheBusinessTag() {
        val tripId = storeTrip(""","Tags":["commute"]""")
        val (home, row) = timelineRow()
        row.findViewById<View>(R.id.img_tag_mode).performClick()
        val business = waitFor { row(home, R.id.business_tag).findViewById<View>(R.id.business_tag).takeIf { it.isEnabled } }
        row(home, R.id.business_tag).findViewById<TextView>(R.id.purpose_edit_text).text = "Client visit"
        business.performClick()
        val saved = waitFor { client.restV3!!.getVehicleTrip(tripId).execute().body()!!.takeIf { it.tags!!.toList() == listOf("business") } }
        assertEquals("Client visit", saved.properties!!.details!!.purpose)
        // the row reloads the trip, and its tags come back on with the purpose read from the trip
        waitFor { row(home, R.id.business_tag).takeIf { it.findViewById<View>(R.id.business_tag).isEnabled } }
        assertEquals("Client visit", text(row(home, R.id.business_tag), R.id.purpose_edit_text))
    }

    /** The trip's details show its addresses and its top speed. */
    @Test
    fun tripDetailsShowTheTripsAddressesFromTheServer() {
        val tripId = storeTrip(""","StartLocation":{"Lat":49.28,"Lng":-123.12,"Address":{"FormattedAddress":"1 Main St"}},"DriverScore":0.25,"MaxSpeed":{"Value":88}""")
        val details = Robolectric.buildActivity(TripDetailsActivity::class.java, openTripFromTheTimelineTab()).setup().get()
        // the platform tells an observer of one trip when the trips' URI changes; Robolectric only
        // tells observers of that URI, so the item's observers hear it here once the fetch stored it
        val trips = KoinContextHandler.get().get<ProviderCompartment>()
        waitFor { trips.query(ContentUri.forEntityItem(Trip::class.java, tripId), Trip::class.java).get() }
        app.contentResolver.notifyChange(ContentUri.forEntityItem(Trip::class.java, tripId), null)
        waitFor { details.findViewById<TextView>(R.id.from_place)?.text?.toString()?.takeIf { it == "1 Main St" } }
        // no end address was reported: shown as unknown
        assertEquals(details.getString(R.string.unknown_location), details.findViewById<TextView>(R.id.to_place).text.toString())
        // the start time stands apart from its place
        assertTrue(details.findViewById<View>(R.id.from_place).left > details.findViewById<View>(R.id.from_time).right)
        // the score, as its number and as the gauge's arc from 12 o'clock: a quarter reaches half past one, not nine
        assertEquals("25", details.findViewById<TextView>(R.id.tvDriverScoreValue).text.toString())
        val gauge = details.findViewById<View>(R.id.dvDriverScore)
        val drawn = gauge.drawn()
        fun arcOn(dx: Double, dy: Double) = (0 until gauge.width / 2).any { r ->
            drawn.getPixel((gauge.width / 2 + r * dx).toInt(), (gauge.height / 2 + r * dy).toInt()) == details.resolveColorAttr(R.attr.accentOneColor)
        }
        assertTrue(arcOn(0.7, -0.7))
        assertFalse(arcOn(-1.0, 0.0))
        // the device's 88 km/h, in the account's miles per hour
        assertEquals("55", details.findViewById<TextView>(R.id.tvMaxSpeedValue).text.toString())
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

        // the results' export, e-mailed as CSV, says it was sent
        results.findViewById<View>(R.id.btn_export_trips).performClick()
        val sheet = waitFor { results.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<ThreeOptionBottomSheetFragment>().firstOrNull()?.dialog }
        sheet.findViewById<View>(R.id.btn_option_two).performClick()
        waitFor { results.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            ?.takeIf { it.text.toString() == app.getString(R.string.dialog_export_success) } }
    }
}
