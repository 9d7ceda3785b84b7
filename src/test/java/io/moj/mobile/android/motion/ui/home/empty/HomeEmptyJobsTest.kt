package io.moj.mobile.android.motion.ui.home.empty

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Home without a device, and with a device whose vehicle has no location yet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeEmptyJobsTest {

    private val standIn = StandIn()
    private val app get() = standIn.app

    @After
    fun tearDown() = standIn.stop()

    private fun RecyclerView.rows(id: Int): List<String> {
        // laid out in place, tall enough for every row
        val w = if (width > 0) width else 1080
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(left, top, left + w, top + 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)?.text?.toString().orEmpty() }
    }

    /** Without a device home offers to add one; the drawer keeps the vehicle rows (geofences) greyed out. */
    @Test
    fun withoutADeviceHomeOffersOnboarding() {
        standIn.signIn("fay@example.com", "16045550130")
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newEmptyStateIntent(app, false)).setup().get()
        val empty = waitFor { home.supportFragmentManager.findFragmentById(R.id.container_content) as? HomeEmptyFragment }
        home.saveScreen("home_empty")
        empty.requireView().findViewById<View>(R.id.btn_add_device).performClick()
        assertEquals(OnboardingDeviceActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        val drawer = waitFor { home.supportFragmentManager.findFragmentById(R.id.container_nav) as? NavigationFragment }
        val menu = drawer.requireView().findViewById<RecyclerView>(R.id.recycler)
        val geofences = menu.getChildAt(menu.rows(R.id.txt_title).indexOf(app.getString(R.string.nav_geofences)))
        assertFalse(geofences.isEnabled)
        geofences.performClick()
        assertNull(shadowOf(home).nextStartedActivity)
    }

    /** A vehicle still waiting for its location: the selector lists it, opens home for it, and has no place to share. */
    @Test
    fun aVehicleWithoutLocationIsListedInTheSelector() {
        standIn.signIn("gus@example.com", "16045550131")
        val mojio = standIn.claimDevice("356938035643831")
        standIn.compartment.put(ContentUri.forEntity(Vehicle::class.java), standIn.client.rest().getVehicle(mojio.vehicleId).execute().body()!!)
        standIn.compartment.put(ContentUri.forEntity(Mojio::class.java), standIn.client.rest().getMojio(mojio.id).execute().body()!!)

        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newNormalStateIntent(app, mojio.vehicleId)).setup().get()
        val selector = waitFor { home.supportFragmentManager.findFragmentById(R.id.container_content) as? HomeSelectorFragment }
        // the device is not reporting yet: plug-in onboarding opens over the selector
        assertEquals(OnboardingDeviceActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val list = waitFor { selector.view?.findViewById<RecyclerView>(R.id.devicesPickerList)?.takeIf { it.rows(R.id.txt_title).contains("Blue car") } }
        home.saveScreen("home_selector")
        val row = list.getChildAt(list.rows(R.id.txt_title).indexOf("Blue car"))

        row.findViewById<View>(R.id.btn_share).performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        Preference.SELECTED_ASSET.setValue(app, null)
        row.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals(mojio.vehicleId, Preference.SELECTED_ASSET.getValue(app))
    }
}
