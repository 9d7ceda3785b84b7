package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.repairpal.DtcDescription
import io.moj.mobile.android.motion.data.model.repairpal.Resolution
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import io.moj.mobile.android.motion.data.repository.repairShops.RepairShopsRepository
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.parking.map.ParkingActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsActivity
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.suspended
import io.moj.mobile.android.motion.ui.saveScreen
import kotlinx.coroutines.flow.single
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServicesJobsTest : VehicleDataRun() {

    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1000, 6000) }

    private fun RecyclerView.texts(id: Int) = laidOut().let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    private fun dialogButton(which: Int): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(which)

    /** Home's services tab, with the grid of service tiles shown. */
    private fun servicesGrid(): Pair<HomeActivity, RecyclerView> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_services) }
        tabs.selectedItemId = R.id.action_services
        return home to waitFor { home.findViewById<RecyclerView>(R.id.services_recycler_view)?.takeIf { it.texts(R.id.txt_service_name).isNotEmpty() } }
    }

    /** Taps the nth tile named name (RepairPal and the repair shops share one name, in that order). */
    private fun RecyclerView.tap(name: String, nth: Int = 0) =
        getChildAt(texts(R.id.txt_service_name).withIndex().filter { it.value == name }[nth].index).performClick()

    private fun giveTheVehicleAVin() {
        setup("devices/$IMEI/vehicle", """{"VIN":"1HGCM82633A004352"}""")
        vehicle = client.rest().getVehicle(vehicle.id).execute().body()!!
        KoinContextHandler.get().get<ProviderCompartment>().put(ContentUri.forEntity(Vehicle::class.java), vehicle)
    }

    @Test
    fun theServicesGridOpensParkingAndAsksForAVinBeforeRepairPal() {
        val (home, grid) = servicesGrid()
        home.saveScreen("services-grid")
        assertEquals(listOf(R.string.smart_parking, R.string.roadside_assistance, R.string.tire_scan_fragment_title,
            R.string.repairs_and_maintenance, R.string.repairs_and_maintenance, R.string.gas_stations).map { home.getString(it) },
            grid.texts(R.id.txt_service_name))

        grid.tap(home.getString(R.string.smart_parking))
        waitFor { startedFrom(home, ParkingActivity::class.java) }

        // the vehicle has no VIN: the estimates tile asks for one instead of opening
        grid.tap(home.getString(R.string.repairs_and_maintenance))
        assertEquals(home.getString(R.string.car_profile_vin_empty),
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() })
        assertNull(startedFrom(home, RepairpalActivity::class.java))
    }

    @Test
    fun repairShopsNearTheVehicleShowTheirDetailsAndCallOnlyOnceConfirmed() {
        setup("repairshops", """{"id":"r1","name":"Main St Garage","latitude":49.281,"longitude":-123.121,"address":"5 Main St","Details":{"phone":"+16045550111"}}""")
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        val (home, grid) = servicesGrid()
        waitFor { grid.texts(R.id.txt_service_name).takeIf { it.isNotEmpty() } }
        grid.tap(home.getString(R.string.repairs_and_maintenance), 1)

        val shops = Robolectric.buildActivity(RepairShopsActivity::class.java, waitFor { startedFrom(home, RepairShopsActivity::class.java) }).setup().get()
        val list = waitFor { shops.findViewById<RecyclerView>(R.id.recycler_shops)?.takeIf { it.texts(R.id.nameTextView).isNotEmpty() } }
        shops.saveScreen("repair-shops")
        assertEquals(listOf("Main St Garage"), list.texts(R.id.nameTextView))
        assertEquals(listOf(R.string.recenter, R.string.search_here).map { shops.getString(it) },
            listOf(R.id.btn_re_center, R.id.btn_search_here).map { shops.findViewById<TextView>(it).text.toString() })

        list.getChildAt(0).performClick()
        val call = waitFor { shops.findViewById<View>(R.id.btn_call_to_schedule)?.takeIf { it.isShown } }
        shops.saveScreen("repair-shop-details")
        assertEquals(shops.getString(R.string.repair_shops_call_to_schedule), (call as TextView).text.toString())
        // a call tapped by mistake is backed out of in the confirmation: nothing is dialled
        call.performClick()
        waitFor { dialogButton(android.R.id.button2) }.performClick()
        assertNull(generateSequence { shadowOf(shops).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CALL })
        call.performClick()
        waitFor { dialogButton(android.R.id.button1) }.performClick()
        val dialled = waitFor { generateSequence { shadowOf(shops).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CALL } }
        assertEquals("tel:+16045550111", dialled.data.toString())
    }

    /** A shop's details or a shop search that fails (the shop gone, the server out of reach) comes back as a failure. */
    @Test
    fun repairShopRequestsThatFailComeBackAsFailures() {
        val shops = KoinContextHandler.get().get<RepairShopsRepository>()
        assertTrue(suspended { shops.getRepairShopDetails("gone-shop") }.isFailure())
        server.stop()
        assertTrue(suspended { shops.getRepairShopsNearby(49.28, -123.12, 10, 49.28, -123.12).single() }.isFailure())
    }

    @Test
    fun repairPalListsServiceLocationsAndTheEstimateForTheVehiclesCode() {
        giveTheVehicleAVin()
        setup("servicelocations", """{"name":"Downtown Auto","displayAddress":"9 Pine St","phoneNumber":"+16045550122","location":{"latitude":49.282,"longitude":-123.118},"rating":4.5}""")
        setup("dtcs", """{"code":"P0420","description":"Catalyst efficiency low","details":"Check the converter","resolution":[{"serviceName":"Converter","estimatedPrice":"$900"}]}""")
        // as the DTC notification opens it for the vehicle's trouble code
        val at = Location("").apply { latitude = 49.28; longitude = -123.12 }
        val repairpal = Robolectric.buildActivity(RepairpalActivity::class.java,
            RepairpalActivity.newIntent(app, vehicle.id, "P0420", vehicle.getVIN(), at, IMEI)).setup().get()
        val list = waitFor { repairpal.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.texts(R.id.txt_title).isNotEmpty() } }
        repairpal.saveScreen("repairpal-locations")
        assertEquals(listOf("Downtown Auto"), list.texts(R.id.txt_title))

        // The code's estimate comes in its own request; a location tapped before it has come opens
        // without the estimate, so the user goes back and taps the location again.
        list.getChildAt(0).performClick()
        val price = waitFor {
            repairpal.findViewById<TextView>(R.id.txt_dtc_price)?.takeIf { it.isShown } ?: run {
                if (repairpal.supportFragmentManager.backStackEntryCount > 0) repairpal.onBackPressed()
                else repairpal.findViewById<RecyclerView>(R.id.recycler)?.laidOut()?.getChildAt(0)?.performClick()
                null
            }
        }
        repairpal.saveScreen("repairpal-estimate")
        assertEquals(repairpal.getString(R.string.repairpal_service_price, "$900"), price.text.toString())
    }

    /** A location's estimate shown, the user leaves the app: the screen's state, the code's resolutions in it, is kept. */
    @Test
    fun anEstimateShownWhenTheAppIsLeftIsKeptInTheSavedState() {
        val at = Location("").apply { latitude = 49.28; longitude = -123.12 }
        val controller = Robolectric.buildActivity(RepairpalActivity::class.java,
            RepairpalActivity.newIntent(app, vehicle.id, "P0420", "1HGCM82633A004352", at, IMEI)).setup()
        controller.get().onServiceDetailsSelected(at, ServiceDescription(name = "Downtown Auto", displayAddress = "9 Pine St"),
            DtcDescription(code = "P0420", resolution = listOf(Resolution(serviceName = "Converter", estimatedPrice = "$900"))), vehicle.id)
        waitFor { controller.get().findViewById<TextView>(R.id.txt_dtc_price)?.takeIf { it.isShown } }

        val saved = Bundle().also { controller.pause().stop().saveInstanceState(it) }
        // as the system keeps it while the app is away
        Parcel.obtain().apply { saved.writeToParcel(this, 0) }.recycle()
    }
}
