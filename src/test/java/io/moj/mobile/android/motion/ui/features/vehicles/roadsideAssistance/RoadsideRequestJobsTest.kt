package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services.ServicesItem
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service.RoadsideServiceRequestFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service.RoadsideServiceRequestSubmissionFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info.AdditionalInfoFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info.AllstateColorFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services.AllstateServiceMenuFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow.TowMechanicsListFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import java.util.concurrent.TimeUnit
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The in-app roadside request, from the service menu the roadside tile opens for an account that
 * accepted the provider's terms and whose vehicle is covered and has benefits.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowGooglePlayServicesUtilLight::class, DigitalRoadsideBrand::class])
class RoadsideRequestJobsTest : VehicleDataRun() {

    private val compartment get() = KoinContextHandler.get().get<ProviderCompartment>()
    private lateinit var screen: RoadsideAssistanceActivity

    private inline fun <reified F : Fragment> shown(): F = waitFor {
        screen.supportFragmentManager.findFragmentById(R.id.container_content) as? F
    }

    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1000, 6000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Answers the alert the screen shows last. */
    private fun answer(which: Int) {
        val alert = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().lastOrNull { it.dialog?.isShowing == true } }
        (alert.dialog as AlertDialog).getButton(which).performClick()
    }

    private fun serviceMenu() {
        setup("vins", """{"VIN":"1FTFW1ET5DFC10312","Make":"Ford","Model":"F-150","Year":2013}""")
        client.rest().updateVehicle(vehicle.id, Vehicle().apply { setVIN("1FTFW1ET5DFC10312") }).execute()
        vehicle = client.rest().getVehicle(vehicle.id).execute().body()!!
        compartment.put(ContentUri.forEntity(Vehicle::class.java), vehicle)
        setup("roadside/areas", """{"Lat":49.28,"Lng":-123.12,"RadiusKm":50}""")
        setup("roadside/credits", """{"IMEI":"$IMEI","Credits":2}""")
        compartment.put(ContentUri.forEntity(Storage::class.java), Storage(app.getString(R.string.roadside_assistance_terms_acceptance_key), "accepted"))
        // the account's profile with its name and its number verified
        val user = compartment.query(ContentUri.forEntity(User::class.java), User::class.java).get()
        user.firstName = "Dee"; user.lastName = "Lane"; user.phoneNumbers!![0].verified = true
        compartment.put(ContentUri.forEntity(User::class.java), user)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_services) }
        tabs.selectedItemId = R.id.action_services
        val grid = waitFor { home.findViewById<RecyclerView>(R.id.services_recycler_view)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        val tile = grid.row(ServicesItem.getNavigationItems(home).indexOf(ServicesItem.ROADSIDE))
        // the tile acts once the vehicle has loaded
        screen = Robolectric.buildActivity(RoadsideAssistanceActivity::class.java,
            waitFor { startedFrom(home, RoadsideAssistanceActivity::class.java) ?: run { tile.performClick(); null } }).setup().get()
        shown<AllstateServiceMenuFragment>()
    }

    /** The vehicle-info step: its colour picked (the rest comes from the VIN and the account), then next. */
    private fun vehicleInfo() {
        shown<AdditionalInfoFragment>()
        // the screen first checks the VIN's year and make against the vehicle catalogue and redraws its rows
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        rows.row(7).performClick()
        val colours = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<AllstateColorFragment>().firstOrNull()?.dialog }
        val list = colours.findViewById<RecyclerView>(R.id.recyclerView)
        list.row(0).performClick()
        screen.saveScreen("roadside_vehicle_info")
        waitFor { screen.findViewById<TextView>(R.id.next).takeIf { it.isEnabled } }.performClick()
        shown<RoadsideServiceRequestFragment>()
    }

    /** A jump start; the answer that would turn it into a tow is taken back, and the request is sent. */
    @Test
    fun aJumpStartRequestIsSentToTheProvider() {
        serviceMenu()
        screen.saveScreen("roadside_menu")
        screen.findViewById<View>(R.id.btn_jump_roadside).performClick()
        shown<CommonStartFlowFragment>()
        // a harmless mistake: "the battery died" would make it a tow; the alert's cancel keeps the jump start
        screen.findViewById<View>(R.id.option_two).performClick()
        answer(DialogInterface.BUTTON_NEGATIVE)
        screen.saveScreen("roadside_question")
        screen.findViewById<View>(R.id.option_one).performClick()

        vehicleInfo()
        screen.saveScreen("roadside_summary")
        assertEquals(screen.getString(R.string.allstate_confirm_service_covered_button_text), screen.findViewById<TextView>(R.id.send_request).text.toString())
        screen.findViewById<View>(R.id.send_request).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        answer(DialogInterface.BUTTON_POSITIVE)
        shown<RoadsideServiceRequestSubmissionFragment>()
        screen.saveScreen("roadside_sent")

        val sent = waitFor { compartment.query(ContentUri.forEntity(AllstateActiveRequestResponse::class.java), AllstateActiveRequestResponse::class.java).get() }
        assertEquals("1FTFW1ET5DFC10312", sent.vehicleVin)
        val info = client.allstateApi!!.activeServices.execute().body()!!.single().serviceRequestInfo!!
        assertEquals(AllstateServiceType.JUMP_START, info.getServiceType())
        // the account's number, kept in the server's form, shown with the "+" the app adds
        assertEquals("+1 604-555-0102", info.phoneNumber)
    }

    /** A tow to a shop from the provider's list; the wrong shop picked first is changed from the summary, and the request goes to the shop's place. */
    @Test
    fun aTowGoesToTheShopChosenFromTheList() {
        setup("roadside/destinations", """{"Name":"Main St Garage","Address":"1 Main St","Location":{"Latitude":49.29,"Longitude":-123.11}}""")
        setup("roadside/destinations", """{"Name":"Far Away Motors","Address":"9 Far Rd","Location":{"Latitude":49.40,"Longitude":-123.00}}""")
        serviceMenu()
        screen.findViewById<View>(R.id.btn_tow_roadside).performClick()
        shown<CommonStartFlowFragment>()
        screen.findViewById<View>(R.id.option_one).performClick()
        shown<TowMechanicsListFragment>()
        val shops = waitFor { screen.findViewById<RecyclerView>(R.id.recycler)?.takeIf { (it.adapter?.itemCount ?: 0) == 2 } }
        screen.saveScreen("roadside_tow_shops")
        // a harmless mistake: the far shop (listed second, nearest first) picked first
        assertEquals("Main St Garage", shops.row(0).findViewById<TextView>(R.id.txt_title).text.toString())
        shops.row(1).performClick()
        vehicleInfo()
        assertEquals("Far Away Motors", screen.findViewById<TextView>(R.id.towDestinationName).text.toString())

        screen.findViewById<View>(R.id.towDestinationLayout).performClick()
        val again = waitFor { (screen.supportFragmentManager.findFragmentById(R.id.container_content) as? TowMechanicsListFragment)?.view?.findViewById<RecyclerView>(R.id.recycler)?.takeIf { (it.adapter?.itemCount ?: 0) == 2 } }
        again.row(0).performClick()
        shown<RoadsideServiceRequestFragment>()
        waitFor { screen.findViewById<TextView>(R.id.towDestinationName)?.takeIf { it.text.toString() == "Main St Garage" } }
        screen.saveScreen("roadside_tow_summary")
        screen.findViewById<View>(R.id.send_request).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        answer(DialogInterface.BUTTON_POSITIVE)
        val sent = waitFor { client.allstateApi!!.activeServices.execute().body()!!.singleOrNull()?.serviceRequestInfo?.destinationLocation }
        assertEquals(listOf(49.29, -123.11), listOf(sent.latitude, sent.longitude))
    }
}
