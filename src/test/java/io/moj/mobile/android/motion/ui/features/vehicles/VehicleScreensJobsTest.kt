package io.moj.mobile.android.motion.ui.features.vehicles

import android.app.Activity
import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleRepository
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.suspended
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map.GasStationsMapFragmentV2
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Gas stations (with the map presenter), recalls, Wi-Fi hotspot and network-error snackbars, each from the screen the app opens it from. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VehicleScreensJobsTest : VehicleDataRun() {

    private val db get() = KoinContextHandler.get().get<ProviderCompartment>()

    private fun RecyclerView.texts(id: Int) = apply { measure(0, 0); layout(0, 0, 1000, 6000) }.let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    private fun open(intent: android.content.Intent): Activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()

    private fun findMap(v: View): MapView? = v as? MapView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findMap(g.getChildAt(it)) }.firstOrNull() }

    private fun touch(view: View, vararg points: Pair<Int, Pair<Float, Float>>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (action, p) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, p.first, p.second, 0)) }
    }

    /** The stations around the vehicle are pinned; a pin opens its card; a drag offers "search here" until re-centred. */
    @Test
    fun theGasStationsMapPinsStationsAndSearchesWhereTheUserMovedIt() {
        setup("gasstations", """{"id":"s1","name":"Corner Gas","latitude":49.285,"longitude":-123.115,"fuelPrices":[]}""")
        val location = Location("gps").apply { latitude = 49.28; longitude = -123.12 }
        val stations = Robolectric.buildActivity(GasStationsActivityV2::class.java,
            GasStationsActivityV2.newIntent(app, vehicle.id, "Blue car", location)).setup().get()
        waitFor { stations.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_map) }
        stations.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_map, 0)
        val fragment = waitFor { stations.supportFragmentManager.fragments.filterIsInstance<GasStationsMapFragmentV2>().firstOrNull()?.view }
        val mapView = waitFor { findMap(fragment)?.takeIf { it.width > 0 } }
        var map: GoogleMap? = null
        mapView.getMapAsync { map = it }
        val pin = LatLng(49.285, -123.115)
        val at = waitFor { map?.takeIf { m -> GoogleMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(m).let { (it as List<*>).size > 1 } }?.projection?.toScreenLocation(pin) }

        touch(mapView, MotionEvent.ACTION_DOWN to (at.x.toFloat() to at.y - 10f), MotionEvent.ACTION_UP to (at.x.toFloat() to at.y - 10f))
        waitFor { fragment.findViewById<View>(R.id.coordinator).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(listOf("Corner Gas"), fragment.findViewById<RecyclerView>(R.id.recycler).texts(R.id.nameTextView))
        stations.saveScreen("gas-stations-map")

        // the user drags the map away from the stations: "search here" and "re-center" are offered
        val (cx, cy) = mapView.width / 2f to mapView.height / 2f
        touch(mapView, MotionEvent.ACTION_DOWN to (cx to cy), MotionEvent.ACTION_MOVE to (cx + 60 to cy + 60), MotionEvent.ACTION_MOVE to (cx + 120 to cy + 120), MotionEvent.ACTION_UP to (cx + 120 to cy + 120))
        assertEquals(View.VISIBLE, fragment.findViewById<View>(R.id.btn_search_here).visibility)
        fragment.findViewById<View>(R.id.btn_re_center).performClick()
        assertEquals(View.GONE, fragment.findViewById<View>(R.id.btn_search_here).visibility)
        assertEquals(View.GONE, fragment.findViewById<View>(R.id.btn_re_center).visibility)
    }

    /** The vehicle's recalls, newest first; opening the list marks them read. */
    @Test
    fun theRecallsItemListsTheVinsRecallsAndMarksThemRead() {
        setup("vins", """{"VIN":"1FTFW1ET5DFC10312","Timestamp":"2026-12-01T10:00:00.000Z","Recalls":[
            {"Title":"Airbag inflator","DefectSummary":"May rupture","RecalledComponentId":"R1","OwnerNotificationDate":"2026-11-01T00:00:00.000Z"},
            {"Title":"Seat belt","DefectSummary":"May not latch","RecalledComponentId":"R2","OwnerNotificationDate":"0000-00-00","ReportReceivedDate":"2026-12-05T00:00:00.000Z"}]}""")
        setup("devices/$IMEI/vehicle", """{"VIN":"1FTFW1ET5DFC10312"}""")
        // what the overview's data holder fetches and stores when it shows the recalls item
        suspended { KoinContextHandler.get().get<VehicleRepository>().getVinRecord(vehicle.id, true) }
        val screen = open(SettingsActivity.newRecallsIntent(app, vehicle.id, "1FTFW1ET5DFC10312", "Blue car"))
        val titles = waitFor { screen.findViewById<RecyclerView>(R.id.recycler_view)?.texts(R.id.txt_title)?.takeIf { it.size == 2 } }
        screen.saveScreen("recalls")
        // the seat belt recall came with the database's zero date for its owner notice: its report date places it first
        assertEquals(listOf("Seat belt", "Airbag inflator"), titles)
        assertTrue(Preference.RECALLS_READ_TIMESTAMP.getLongValue(app, 0L, "1FTFW1ET5DFC10312") > 0)
    }

    /** The device's hotspot name is shown; a radio that is only roaming shows as off, its rows disabled. */
    @Test
    fun theWifiScreenShowsTheHotspotOfTheDevice() {
        setup("devices/$IMEI", """{"WifiRadio":{"SSID":"Blue car Wi-Fi","Password":"secret-pass","Status":"Roaming"}}""")
        val mojio = client.rest().getMojios().execute().body()!!.data.first()
        db.put(ContentUri.forEntity(Mojio::class.java), mojio)
        val screen = open(SettingsActivity.newWifiIntent(app, mojio.id, vehicle.id))
        val ssid = waitFor { screen.findViewById<View>(R.id.container_ssid).findViewById<TextView>(R.id.txt_subtitle).takeIf { it.text.isNotEmpty() } }
        screen.saveScreen("wifi")
        assertEquals("Blue car Wi-Fi", ssid.text.toString())
        assertEquals(screen.getString(R.string.off), screen.findViewById<View>(R.id.container_master_switch).findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals(false, screen.findViewById<View>(R.id.container_ssid).isEnabled)
        assertEquals(screen.getString(R.string.settings_wifi_data_usage), screen.findViewById<TextView>(R.id.txt_data_usage).text.toString())
    }

    /** A network error's snackbar goes when its request is retried; once the user dismissed one, later ones this session stay quiet. */
    @Test
    fun aDismissedNetworkErrorIsNotShownAgainThisSession() {
        val screen = open(SettingsActivity.newWifiIntent(app, null, vehicle.id)) as androidx.fragment.app.FragmentActivity
        val fragment = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().firstOrNull { it.isResumed } }
        val decor = screen.window.decorView
        fun shown() = decor.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.takeIf { it.isShown }
        val tag = fragment.dialogHelper!!.showNetworkError(false, 1)!!
        assertEquals(screen.getString(R.string.error_network), waitFor { shown() }.text.toString())
        // the request went through on retry: the app takes its error away
        fragment.dialogHelper!!.dismiss(tag)
        waitFor { if (shown() == null) true else null }

        fragment.showNetworkError(false, 1)
        waitFor { shown() }
        decor.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor { if (shown() == null) true else null }

        fragment.showNetworkError(false, 2)
        repeat(5) { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS) }
        assertEquals(null, shown())
    }
}
