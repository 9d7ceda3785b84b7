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

    @Test
    fun aLowFuelPushShowsANotificationThatOpensItsDetails() {
        val now = System.currentTimeMillis()
        val entity = """{"Id":"act-1","Type":"Announce","Name":"Low fuel","NameMap":{"en":"Fuel is low"},
            "SummaryMap":{"en":"Blue car is low on fuel"},"Actor":{"Id":"${user.id}","Type":"User"},
            "Target":{"Id":"${vehicle.id}","Type":"Vehicle","Name":"Blue car"},"Object":{"Type":"FuelLevel","Name":"Fuel"},
            "Published":$now,"StartTime":$now}"""
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("observer", "activities-all").addData("entity", entity).build())
        idle()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.first { it.contentIntent != null && shadowOf(it.contentIntent).savedIntent.component?.className == NotificationDetailActivity::class.java.name }
        assertEquals("Blue car is low on fuel", shadowOf(posted).contentText.toString())

        val detail = open(NotificationDetailActivity::class.java, shadowOf(posted.contentIntent).savedIntent)
        assertTrue(shown(detail) is LowFuelNotificationDetailFragment)
    }
}
