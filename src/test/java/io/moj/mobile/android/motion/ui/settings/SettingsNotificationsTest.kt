package io.moj.mobile.android.motion.ui.settings

import androidx.appcompat.widget.SwitchCompat
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationFragment
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotificationsListFragment
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.extension.getDetailViewIntent
import io.moj.mobile.android.motion.ui.settings.notifications.details.LowFuelNotificationDetailFragment
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The vehicle notification settings the drawer's "Notifications" opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsNotificationsTest : SettingsTestSupport() {

    @Test
    fun pickingAVehicleOpensItsNotificationList() {
        val activity = open(SettingsActivity::class.java, SettingsActivity.newNotificationsAssetSelectorIntent(app))
        val list = activity.findViewById<RecyclerView>(R.id.list)
        val rows = waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        for (row in 0 until rows) {
            if (shown(activity) is SettingsVehicleNotificationsListFragment) break
            tapRow(list, row)
        }
        assertTrue(shown(activity) is SettingsVehicleNotificationsListFragment)
    }

    @Test
    fun turningALowFuelAlertOffIsSavedOnTheServer() {
        val activity = open(SettingsActivity::class.java, SettingsActivity.newNotificationsIntent(app, vehicle.id, mojio.id))
        activity.findViewById<android.view.View>(R.id.container_low_fuel).performClick()
        assertTrue(shown(activity) is SettingsVehicleNotificationFragment)

        val switch = activity.findViewById<android.view.View>(R.id.container_master_switch).findViewById<SwitchCompat>(R.id.switch_value)
        waitFor { client.restV3!!.getVehicleActivitySettings(vehicle.id).execute().body() }
        idle()
        val wanted = !switch.isChecked
        switch.performClick()

        val saved = waitFor { client.restV3!!.getVehicleActivitySettings(vehicle.id).execute().body()!!.takeIf { it.enableLowFuelActivity == wanted } }
        // the vehicle had no settings: the list made the defaults, and the one change left the others as they were
        assertEquals(true, saved.enableTripStartActivity)

        // another car's notification screen, then this car's list again: the choice is still the one made
        post("setup/devices", """{"IMEI":"356938035643810","Vehicle":{"Name":"Red car"}}""")
        val red = client.rest().claimMojio(Mojio("356938035643810")).execute().body()!!
        val other = open(SettingsActivity::class.java, SettingsActivity.newNotificationsIntent(app, red.vehicleId!!, red.id))
        waitFor { client.restV3!!.getVehicleActivitySettings(red.vehicleId).execute().body() }
        other.findViewById<android.view.View>(R.id.container_low_fuel).performClick()
        settle()
        val stored = compartment.query(ContentUri.forEntity(VehicleActivitySettings::class.java), VehicleActivitySettings::class.java).list().firstOrNull { it.id == vehicle.id }
        assertEquals(wanted, stored?.enableLowFuelActivity)
        open(SettingsActivity::class.java, SettingsActivity.newNotificationsIntent(app, vehicle.id, mojio.id))
        settle()
        assertEquals(wanted, client.restV3!!.getVehicleActivitySettings(vehicle.id).execute().body()!!.enableLowFuelActivity)
    }

    private fun settle() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }

    @Test
    fun aLowFuelEventOfTheTimelineOpensItsDetails() {
        post("setup/timeline", """{"IMEI":"356938035643809","timelineType":"LowFuel","name":"Fuel is low","summary":"Near Main St"}""")
        val item = client.restV3!!.getTimeline(vehicle.id, "2100-01-01T00:00:00.000Z", 10).execute().body()!!.data!!.first()

        val detail = open(NotificationDetailActivity::class.java, item.getDetailViewIntent(app, vehicle.id, "Blue car")!!)
        assertTrue(shown(detail) is LowFuelNotificationDetailFragment)
    }

    @Test
    fun theLinkInABasicEventsTextStaysALink() {
        val intent = NotificationDetailActivity.newIntentForBasicEvent(app, vehicle.id, "Notice", "Blue car", System.currentTimeMillis(),
            "Recall notice", null, """Write to help@example.com or see <a href="https://example.com/recall">the recall page</a>.""", isNotification = false)
        val body = open(NotificationDetailActivity::class.java, intent).findViewById<android.widget.TextView>(R.id.txt_body)
        val text = waitFor { (body.text as? android.text.Spanned)?.takeIf { it.contains("recall page") } }

        // the page the text names, and the address in it
        assertEquals(setOf("https://example.com/recall", "mailto:help@example.com"), text.getSpans(0, text.length, android.text.style.URLSpan::class.java).map { it.url }.toSet())
    }
}
