package io.moj.mobile.android.motion.ui.features.common

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.MojioLatLng
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.allstate.AllstateServiceRequestInfo
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllStateUtils
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.DigitalRoadsideBrand
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationFragment
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationItem
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import io.moj.mobile.android.motion.ui.overviewTile
import io.moj.mobile.android.motion.ui.drawn

/** The vehicle screens of ui/features/common, as home opens them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowGooglePlayServicesUtilLight::class])
class CommonJobsTest : VehicleDataRun() {

    private val compartment get() = KoinContextHandler.get().get<ProviderCompartment>()

    /**
     * A roadside request still open after the provider's wait: home finds it and asks; the
     * answer "wait" puts the question off for another wait instead of calling or cancelling.
     */
    @Test
    @Config(shadows = [DigitalRoadsideBrand::class])
    fun homeAsksAboutARoadsideRequestLeftWaiting() {
        setup("devices/$IMEI/vehicle", """{"VIN":"1FTFW1ET5DFC10312"}""")
        vehicle = client.rest().getVehicle(vehicle.id).execute().body()!!
        compartment.put(ContentUri.forEntity(Vehicle::class.java), vehicle)
        setup("roadside/areas", """{"Lat":49.28,"Lng":-123.12,"RadiusKm":50}""")
        compartment.put(ContentUri.forEntity(Storage::class.java), Storage(app.getString(R.string.roadside_assistance_terms_acceptance_key), "accepted"))
        val info = AllstateServiceRequestInfo(mojioId = vehicle.mojioId, location = MojioLatLng(49.28, -123.12), vin = "1FTFW1ET5DFC10312")
        val requestId = client.allstateApi!!.requestService(info).execute().body()!!.id!!
        // sent more than the provider's wait ago: the time the app set to ask has passed
        val key = "ui.allstateTimeout.$requestId+${vehicle.id}"
        Preference.getPrefs(app)!!.edit().putLong(key, System.currentTimeMillis() - 60_000).apply()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val ask = waitFor { home.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<AlertDialogFragment>().firstOrNull { it.tag == "TAG_CALL_ALLSTATE_DIALOG" && it.dialog?.isShowing == true } }
        home.saveScreen("roadside_delay")
        (ask.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()

        waitFor { if (ask.dialog?.isShowing == true) null else true }
        val later = AllStateUtils.getTimeToShowDialog(app, requestId, vehicle.id)
        assertTrue(later > System.currentTimeMillis() + app.resources.getInteger(R.integer.roadside_assistance_request_wait_time) - 60_000)
    }

    /** The drawer's appointments list the account's roadside requests, with their provider and car. */
    @Test
    fun theAppointmentsListTheRoadsideRequests() {
        setup("roadside/areas", """{"Lat":49.28,"Lng":-123.12,"RadiusKm":50}""")
        val info = AllstateServiceRequestInfo(mojioId = vehicle.mojioId, location = MojioLatLng(49.28, -123.12), vin = "1FTFW1ET5DFC10312", make = "Ford", model = "F-150")
        val requestId = client.allstateApi!!.requestService(info).execute().body()!!.id!!
        setup("roadside/services/$requestId", """{"Status":"Completed","Provider":{"CompanyName":"Ace Towing"}}""")

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.supportFragmentManager.findFragmentById(R.id.container_nav) as? NavigationFragment }.onNavigationItemSelected(NavigationItem.APPOINTMENTS)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, waitFor { startedFrom(home, SettingsActivity::class.java) }).setup().get()
        val list = waitFor { screen.findViewById<RecyclerView>(R.id.list_appointments)?.takeIf { (it.adapter?.itemCount ?: 0) >= 2 } }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        screen.saveScreen("appointments")
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txt_subtitle) != null }
        assertEquals("Ace Towing", row.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals(screen.getString(R.string.appointments_format_car_model, "Ford", "F-150"), row.findViewById<TextView>(R.id.txt_subtitle).text.toString())
        // a harmless mistake: the row tapped for details this version does not have; a note says so
        row.performClick()
        assertEquals("to be implemented", ShadowToast.getTextOfLatestToast())
    }

    /** Scrolled to its end, the appointments page on through every roadside request, none skipped. */
    @Test
    fun theAppointmentsPageThroughEveryRoadsideRequest() {
        setup("roadside/areas", """{"Lat":49.28,"Lng":-123.12,"RadiusKm":50}""")
        repeat(25) {
            client.allstateApi!!.requestService(AllstateServiceRequestInfo(mojioId = vehicle.mojioId, location = MojioLatLng(49.28, -123.12), vin = "1FTFW1ET5DFC10312", make = "Ford", model = "F-$it")).execute()
        }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.supportFragmentManager.findFragmentById(R.id.container_nav) as? NavigationFragment }.onNavigationItemSelected(NavigationItem.APPOINTMENTS)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, waitFor { startedFrom(home, SettingsActivity::class.java) }).setup().get()
        // each layout shows the whole list, its end included, which asks for the next page
        fun rows(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1000, 20000) }
            .let { (0 until it.childCount).count { i -> it.getChildAt(i).findViewById<TextView>(R.id.txt_subtitle) != null } }
        waitFor { screen.findViewById<RecyclerView>(R.id.list_appointments)?.takeIf { rows(it) == 25 } }
    }

    /**
     * Home's overview tiles; the diagnostics tile rates the trouble codes the driver kept (a
     * code the driver dismissed, a harmless slip to leave on, is left out) and opens their list;
     * each tile's icon is in its state's colour (a healthy battery and a full tank green).
     */
    @Test
    fun theOverviewRatesTheKeptTroubleCodesAndOpensThem() {
        setup("devices/$IMEI/vehicle", """{"Battery":{"Connected":true,"RiskSeverity":"None"},"FuelLevel":{"Value":95,"FuelLevelUnit":"Percentage"},
            "DiagnosticCodes":[{"Code":"P0300","Severity":"High","Ignored":true},{"Code":"P0420","Severity":"Low","Ignored":false}]}""")
        vehicle = client.rest().getVehicle(vehicle.id).execute().body()!!
        compartment.put(ContentUri.forEntity(Vehicle::class.java), vehicle)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val diagnostics = app.getString(R.string.vehicle_overview_dashboard_item_diagnostics)
        val tile = home.overviewTile(diagnostics)
        home.saveScreen("overview")
        fun colour(tile: View) = tile.findViewById<View>(R.id.item_decorated_icon)
            .let { it.drawn().getPixel(it.width / 2, it.height / 2) }
        assertEquals(app.getColor(R.color.light_green), colour(home.overviewTile(app.getString(R.string.vehicle_overview_dashboard_item_battery))))
        assertEquals(app.getColor(R.color.light_green), colour(home.overviewTile(app.getString(R.string.vehicle_overview_dashboard_item_fuel))))
        assertEquals(app.getColor(R.color.amber), colour(tile))
        assertEquals(app.getString(R.string.accessibility_overview_item_with_status_severity, diagnostics, app.getString(R.string.accessibility_medium)),
            tile.findViewById<TextView>(R.id.item_decorated_title).contentDescription)
        tile.performClick()
        val opened = waitFor { startedFrom(home, SettingsActivity::class.java) }
        val dtcList = SettingsActivity.newDtcIntent(app, vehicle.id)
        assertEquals(dtcList.getStringExtra("EXTRA_FRAGMENT_NAME"), opened.getStringExtra("EXTRA_FRAGMENT_NAME"))
    }
}
