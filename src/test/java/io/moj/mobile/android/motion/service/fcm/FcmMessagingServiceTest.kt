package io.moj.mobile.android.motion.service.fcm

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import io.moj.mobile.android.motion.ui.features.vehicles.parking.details.ParkingDetailActivity
import io.moj.mobile.android.motion.ui.settings.SettingsTestSupport
import io.moj.mobile.android.motion.ui.settings.notifications.details.LowFuelNotificationDetailFragment
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Pushes of the "activities-all" observer become notifications that open the event's details. */
@RunWith(RobolectricTestRunner::class)
class FcmMessagingServiceTest : SettingsTestSupport() {

    /** The push as the activities observer delivers it. */
    private fun receive(entity: String) {
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("observer", "activities-all").addData("entity", entity).build())
        idle()
    }

    /** The notification a push posts that opens [screen] (a detail screen unless told). */
    private fun push(entity: String, screen: Class<*> = NotificationDetailActivity::class.java): android.app.Notification {
        receive(entity)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.first { it.contentIntent != null && shadowOf(it.contentIntent).savedIntent.component?.className == screen.name }
    }

    @Test
    fun aLowFuelPushShowsANotificationThatOpensItsDetails() {
        val now = System.currentTimeMillis()
        val posted = push("""{"Id":"act-1","Type":"Announce","Name":"Low fuel","NameMap":{"en":"Fuel is low"},
            "SummaryMap":{"en":"Blue car is low on fuel"},"Actor":{"Id":"${user.id}","Type":"User"},
            "Target":{"Id":"${vehicle.id}","Type":"Vehicle","Name":"Blue car"},"Object":{"Type":"FuelLevel","Name":"Fuel"},
            "Published":$now,"StartTime":$now}""")
        assertEquals("Blue car is low on fuel", shadowOf(posted).contentText.toString())

        val detail = open(NotificationDetailActivity::class.java, shadowOf(posted.contentIntent).savedIntent)
        assertTrue(shown(detail) is LowFuelNotificationDetailFragment)
    }

    /** An unplug names its vehicle as the origin and carries no Target. */
    @Test
    fun anUnplugPushWithoutATargetShowsItsNotification() {
        val now = System.currentTimeMillis()
        val posted = push("""{"Id":"act-2","Type":"Remove","Name":"Device unplugged","SummaryMap":{"en":"Blue car's device was unplugged"},
            "Actor":{"Id":"${user.id}","Type":"User"},"Origin":{"Id":"${vehicle.id}","Type":"Vehicle","Name":"Blue car"},
            "Object":{"Id":"${mojio.id}","Type":"TelematicDevice"},"Location":{"Latitude":49.28,"Longitude":-123.12},"Published":$now,"StartTime":$now}""")
        assertEquals("Blue car's device was unplugged", shadowOf(posted).contentText.toString())
    }

    /** Object types the SDK's enum lacks take their caller's path: oil temperature posts nothing, parking opens its reservation. */
    @Test
    fun pushesOfObjectTypesOutsideTheEnumAreHandled() {
        val now = System.currentTimeMillis()
        receive("""{"Id":"act-3","Type":"Announce","Name":"Oil Temperature","SummaryMap":{"en":"Oil is hot"},"Actor":{"Id":"${user.id}","Type":"User"},
            "Target":{"Id":"${vehicle.id}","Type":"Vehicle"},"Object":{"Type":"OilTemperature","Name":"Oil Temperature"},"Published":$now,"StartTime":$now}""")
        val posted = push("""{"Id":"act-4","Type":"Announce","Name":"Parking started","SummaryMap":{"en":"Your parking has started"},"Actor":{"Id":"${user.id}","Type":"User"},
            "Target":{"Id":"res-1","Type":"ParkingStarted"},"Object":{"Type":"Parking"},"Published":$now}""", ParkingDetailActivity::class.java)
        assertEquals("Your parking has started", shadowOf(posted).contentText.toString())
    }

    /** A speeding push whose title names no speed keeps that title; its summary's speed is shown in the account's unit. */
    @Test
    fun aSpeedingPushWithoutASpeedInItsTitleShowsItsNotification() {
        val now = System.currentTimeMillis()
        val posted = push("""{"Id":"act-6","Type":"Announce","Name":"Speed limit","NameMap":{"en":"Speed limit exceeded"},
            "SummaryMap":{"en":"Blue car drove 105 km/h"},"Actor":{"Id":"${user.id}","Type":"User"},
            "Target":{"Id":"${vehicle.id}","Type":"Vehicle","Name":"Blue car"},"Object":{"Type":"SpeedLimit","Name":"Speed limit"},
            "Location":{"Latitude":49.28,"Longitude":-123.12},"Published":$now,"StartTime":$now}""")
        assertEquals("Speed limit exceeded", shadowOf(posted).contentTitle.toString())
        assertEquals("Blue car drove 65.0 mph", shadowOf(posted).contentText.toString())
    }

    @Test
    fun aPushWithoutASummaryPostsNothing() {
        val now = System.currentTimeMillis()
        receive("""{"Id":"act-5","Type":"Announce","Name":"Low fuel","NameMap":{"en":"Fuel is low"},"Actor":{"Id":"${user.id}","Type":"User"},
            "Target":{"Id":"${vehicle.id}","Type":"Vehicle","Name":"Blue car"},"Object":{"Type":"FuelLevel","Name":"Fuel"},"Published":$now,"StartTime":$now}""")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}
