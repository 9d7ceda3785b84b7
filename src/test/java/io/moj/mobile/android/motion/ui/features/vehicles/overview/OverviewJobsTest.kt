package io.moj.mobile.android.motion.ui.features.vehicles.overview

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel.DashedProgressBar
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import nl.qbusict.cupboard.ProviderCompartment
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class OverviewJobsTest : VehicleDataRun() {

    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1000, 6000) }

    private fun RecyclerView.rows() = laidOut().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** The vehicle as the device now reports it, synced into the local database. */
    private fun report(json: String) {
        setup("devices/$IMEI/vehicle", json)
        vehicle = client.rest().getVehicle(vehicle.id).execute().body()!!
        KoinContextHandler.get().get<ProviderCompartment>().put(ContentUri.forEntity(Vehicle::class.java), vehicle)
    }

    /**
     * The screen an overview status item starts. Home's overview lists no status items under
     * Robolectric yet (its data holder never completes), so the intent is the one the item holds.
     */
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()

    @Test
    fun theDiagnosticsItemListsTheVehiclesTroubleCodes() {
        report("""{"DiagnosticCodes":[{"Code":"P0300","Description":"Random misfire","Severity":"High","Ignored":false}]}""")
        val screen = open(SettingsActivity.newDtcIntent(app, vehicle.id))
        val row = waitFor {
            screen.findViewById<RecyclerView>(R.id.recycler_view)?.rows()?.firstOrNull { it.findViewById<TextView>(R.id.txt_description) != null }
        }
        assertEquals("Random misfire", row.findViewById<TextView>(R.id.txt_description).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.container_empty).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBatteryItemChartsTheDailyAverageVoltage() {
        val now = System.currentTimeMillis()
        // both of today's readings stay in today, also in a day's first two hours
        val today = DateTime(now).withTimeAtStartOfDay().millis
        val recent = listOf(maxOf(now - 3_600_000, (today + now) / 2) to 12.0, maxOf(now - 7_200_000, today) to 12.6)
        for ((at, volts) in recent + (now - 20 * 86_400_000L to 9.0)) {
            setup("readings", """{"IMEI":"$IMEI","Type":"Battery","Time":$at,"Value":$volts,"Units":"Volts"}""")
        }
        val screen = open(SettingsActivity.newBatteryIntent(app, vehicle.id, false))
        val chart = screen.findViewById<LineChart>(R.id.chart_battery)
        val days = waitFor { chart.data?.getDataSetByIndex(0)?.takeIf { it.entryCount > 0 } }
        // drawn with the newest day highlighted by the chart's marker
        screen.saveScreen("battery_chart")
        // the reading of 20 days ago is outside the chart's two weeks
        assertEquals(1, days.entryCount)
        assertEquals(12.3f, days.getEntryForIndex(0).y, 0.01f)
        // the newest day is selected on the chart: its voltage shows above it
        assertEquals("12.3", screen.findViewById<TextView>(R.id.txt_voltage).text.toString())
    }

    @Test
    fun theFuelItemShowsTheReportedLevelOnTheGauge() {
        report("""{"FuelLevel":{"Value":40,"FuelLevelUnit":"Percentage"}}""")
        val screen = open(SettingsActivity.newFuelIntent(app, vehicle.id))
        val gauge = waitFor { screen.findViewById<DashedProgressBar>(R.id.progress_fuel)?.takeIf { it.filledDashCount > 1 } }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.data_container).visibility)
        assertEquals(true, gauge.filledDashCount < gauge.dashCount)
    }
}
