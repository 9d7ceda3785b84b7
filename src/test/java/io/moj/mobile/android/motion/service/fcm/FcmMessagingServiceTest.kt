package io.moj.mobile.android.motion.service.fcm

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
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

    /** The push as the activities observer delivers it, and the notification it posts that opens a detail screen. */
    private fun push(entity: String): android.app.Notification {
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("observer", "activities-all").addData("entity", entity).build())
        idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.first { it.contentIntent != null && shadowOf(it.contentIntent).savedIntent.component?.className == NotificationDetailActivity::class.java.name }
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
}
