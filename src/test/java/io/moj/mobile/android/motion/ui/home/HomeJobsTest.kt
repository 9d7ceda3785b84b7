package io.moj.mobile.android.motion.ui.home

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.debug.DebugInfoActivity
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewFragment
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsPagerAdapter
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationFragment
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectorActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceActivity
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The signed-in home with a located vehicle (NORMAL mode): the dashboard, the vehicle picker and the drawer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeJobsTest : VehicleDataRun() {

    private fun home(assetId: String? = vehicle.id): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newNormalStateIntent(app, assetId)).setup().get()
        waitFor { home.supportFragmentManager.findFragmentByTag(HomeFragment.TAG)?.takeIf { it.isResumed } }
        waitFor { home.supportFragmentManager.findFragmentById(R.id.container_nav) as? NavigationFragment }
        return home
    }

    private fun RecyclerView.rows(id: Int): List<String> {
        // laid out in place, tall enough for every row
        val w = if (width > 0) width else 1080
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(left, top, left + w, top + 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)?.text?.toString().orEmpty() }
    }

    /** The drawer's menu, opened with the dashboard's menu button. */
    private fun openDrawer(home: HomeActivity): RecyclerView {
        home.findViewById<View>(R.id.container_content).findViewById<View>(R.id.btn_menu).performClick()
        // the drawer slides in as frames are drawn
        val drawer = home.findViewById<DrawerLayout>(R.id.layout_drawer)
        val window = home.window.decorView
        val frame = Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888))
        waitFor { window.draw(frame); if (drawer.isDrawerOpen(GravityCompat.START)) true else null }
        return home.findViewById<View>(R.id.container_nav).findViewById(R.id.recycler)
    }

    private fun tap(list: RecyclerView, title: String) {
        list.getChildAt(list.rows(R.id.txt_title).indexOf(title)).performClick()
    }

    /**
     * After sign-in, with no vehicle picked yet, the dashboard picks the located vehicle its device reported (with
     * its battery), names it, shows the tabs, and its menu button opens the drawer.
     */
    @Test
    fun theDashboardShowsTheVehicleAndOpensTheDrawer() {
        setup("devices/$IMEI/vehicle", """{"Battery":{"Connected":true}}""")
        KoinContextHandler.get().get<ProviderCompartment>().put(ContentUri.forEntity(Vehicle::class.java), client.rest().getVehicle(vehicle.id).execute().body()!!)
        Preference.SELECTED_ASSET.setValue(app, null)
        val home = home(null)
        assertEquals("Blue car", home.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.layout_tabs).visibility)
        assertEquals(vehicle.id, Preference.SELECTED_ASSET.getValue(app))
        assertEquals(home.getString(R.string.recenter), home.findViewById<TextView>(R.id.btn_re_center).text.toString())
        home.saveScreen("home_dashboard")
        openDrawer(home)
        home.saveScreen("home_drawer")
    }

    /** The picker lists both vehicles and the one picked becomes the dashboard's vehicle; tapping outside picks nothing. */
    @Test
    fun thePickedVehicleBecomesTheDashboardVehicle() {
        setup("devices", """{"IMEI":"356938035643829","Vehicle":{"Name":"Red car","Location":{"Lat":49.29,"Lng":-123.13,"Status":["Locked"],"Timestamp":2000}}}""")
        val red = client.rest().claimMojio(Mojio("356938035643829")).execute().body()!!
        val compartment = KoinContextHandler.get().get<ProviderCompartment>()
        compartment.put(ContentUri.forEntity(Vehicle::class.java), client.rest().getVehicle(red.vehicleId).execute().body()!!)
        compartment.put(ContentUri.forEntity(Mojio::class.java), client.rest().getMojio(red.id).execute().body()!!)
        val home = home()

        home.findViewById<View>(R.id.container_content).findViewById<View>(R.id.btn_selector).performClick()
        val opened = shadowOf(home).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AssetSelectorActivity::class.java, opened.intent).setup().get()
        val list = waitFor { picker.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.rows(R.id.txt_title).contains("Red car") } }
        assertTrue(list.rows(R.id.txt_title).contains("Blue car"))
        picker.saveScreen("asset_selector")

        val row = list.getChildAt(list.rows(R.id.txt_title).indexOf("Red car"))
        row.findViewById<View>(R.id.container_asset).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(home).receiveResult(opened.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { home.findViewById<TextView>(R.id.txt_title).text.toString().takeIf { it == "Red car" } }
        assertEquals(red.vehicleId, Preference.SELECTED_ASSET.getValue(app))

        val again = Robolectric.buildActivity(AssetSelectorActivity::class.java, opened.intent).setup().get()
        again.findViewById<View>(R.id.empty_space).performClick()
        assertTrue(again.isFinishing)
        assertNull(shadowOf(again).resultIntent)
    }

    /** With a connected vehicle every drawer row is live; geofences opens its screen, the debug rows stay hidden. */
    @Test
    fun theDrawerOpensTheGeofences() {
        val home = home()
        val menu = openDrawer(home)
        val titles = menu.rows(R.id.txt_title)
        assertFalse(titles.contains(app.getString(R.string.network)))
        tap(menu, app.getString(R.string.nav_geofences))
        assertEquals(GeofenceActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /** With debug info on, the drawer's Analytics row opens the log, which holds the drawer tap just made. */
    @Test
    fun theDrawerOpensTheDebugAnalyticsLog() {
        Preference.SHOW_DEBUG_INFO.setValue(app, true)
        val home = home()
        val menu = openDrawer(home)
        tap(menu, app.getString(R.string.nav_geofences))
        shadowOf(home).nextStartedActivity
        tap(menu, app.getString(R.string.analytics))
        val intent = shadowOf(home).nextStartedActivity
        val log = Robolectric.buildActivity(DebugInfoActivity::class.java, intent).setup().get()
        val list = log.findViewById<RecyclerView>(R.id.recycler_debug_analytics)
        waitFor { list.rows(R.id.txt_debug_analytics_key).firstOrNull { it.startsWith(Event.NAVIGATION_MENU_GEOFENCES_TAPPED.key) } }
        log.saveScreen("debug_analytics")

        tap(menu, app.getString(R.string.network))
        val network = Robolectric.buildActivity(DebugInfoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor { network.findViewById<RecyclerView>(R.id.recycler_debug_network)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        network.saveScreen("debug_network")
    }

    /** A vehicle low on fuel gets the gas-stations card, its title in the risk's colour. */
    @Test
    fun aLowFuelVehicleShowsTheGasStationsCardInTheRisksColour() {
        setup("devices/$IMEI/vehicle", """{"FuelLevel":{"Value":10,"RiskSeverity":"High"}}""")
        listOf("s1", "s2").forEach { setup("gasstations", """{"id":"$it","name":"Gas $it","latitude":49.281,"longitude":-123.121,"fuelPrices":[]}""") }
        KoinContextHandler.get().get<ProviderCompartment>().put(ContentUri.forEntity(Vehicle::class.java), client.rest().getVehicle(vehicle.id).execute().body()!!)
        val home = home()
        val overview = waitFor { home.supportFragmentManager.findFragmentByTag(HomeFragment.TAG)!!.childFragmentManager.fragments.firstOrNull { it is OverviewFragment } }
        // the stations come after the cards are drawn; the vehicle's next sync draws them in
        waitFor { (overview as OverviewFragment).data?.gasStations?.takeIf { it.isNotEmpty() } }
        KoinContextHandler.get().get<ProviderCompartment>().put(ContentUri.forEntity(Vehicle::class.java), client.rest().getVehicle(vehicle.id).execute().body()!!)
        val pager = overview.requireView().findViewById<ViewPager>(R.id.pager)
        val index = waitFor { (pager.adapter as? ContextualCardsPagerAdapter)?.cardList?.indexOfFirst { it is GasStationsLowFuelCard && !it.gasStations.isNullOrEmpty() }?.takeIf { it >= 0 } }
        pager.setCurrentItem(index, false)
        val card = waitFor { (pager.adapter!!.instantiateItem(pager, index) as Fragment).view }
        home.saveScreen("home_card_low_fuel")
        assertEquals(app.getColor(R.color.red), card.findViewById<TextView>(R.id.txt_title).currentTextColor)
        assertEquals("2 gas stations nearby", card.findViewById<TextView>(R.id.txt_stations_amount).text.toString())
    }

    /** The dashboard's overview is made for the picked vehicle's device as well as for the vehicle. */
    @Test
    fun theOverviewIsMadeForThePickedVehiclesDevice() {
        val home = home()
        val overview = waitFor { home.supportFragmentManager.findFragmentByTag(HomeFragment.TAG)!!.childFragmentManager.fragments.firstOrNull { it is OverviewFragment } }
        assertEquals(vehicle.mojioId, overview.requireArguments().getString("ARG_DEVICE_ID"))
    }

    /** With location allowed but switched off, the dashboard asks the system to turn it on. */
    @Test
    fun theDashboardAsksToTurnLocationOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { locations.setProviderEnabled(it, false) }
        val home = home()
        waitFor { shadowOf(home).lastIntentSenderRequest }.send()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
