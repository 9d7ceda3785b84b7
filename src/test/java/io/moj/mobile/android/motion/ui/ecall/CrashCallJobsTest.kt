package io.moj.mobile.android.motion.ui.ecall

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.api.EmergencyApi
import io.moj.mobile.android.motion.service.fcm.FcmMessagingService
import io.moj.mobile.android.motion.suspended
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The crash-call screen as the emergency push opens it (incident id and the server's time). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CrashCallJobsTest {

    private val standIn = StandIn()
    private val api: EmergencyApi get() = KoinContextHandler.get().get()

    @After
    fun tearDown() = standIn.stop()

    private var vehicleId = ""

    private fun incident(): String {
        standIn.signIn("hal@example.com", "16045550140")
        vehicleId = standIn.claimDevice("356938035643840").vehicleId!!
        return suspended { api.sendIncident(Location()) }.id
    }

    /** The incident's push (an object of type EmergencyIncident) and the intent its notification opens. */
    private fun crashPush(id: String): Intent {
        val now = System.currentTimeMillis()
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("observer", "activities-all").addData("entity", """{"Id":"act-9","Type":"Announce","Name":"Emergency incident",
                "SummaryMap":{"en":"Blue car may have crashed"},"Actor":{"Id":"u-1","Type":"User"},"Target":{"Id":"$vehicleId","Type":"Vehicle"},
                "Object":{"Id":"$id","Type":"EmergencyIncident"},"Published":$now,"StartTime":$now}""").build())
        val manager = standIn.app.getSystemService(NotificationManager::class.java)
        return shadowOf(shadowOf(manager).allNotifications.first { !it.actions.isNullOrEmpty() }.contentIntent).savedIntent
    }

    /** The crash push opens the countdown; cancelling within it aborts the incident on the server and says so. */
    @Test
    fun cancellingTheCountdownAbortsTheIncident() {
        val id = incident()
        val screen = Robolectric.buildActivity(CrashCallActivity::class.java, crashPush(id)).setup().get()
        val countdown = waitFor { screen.findViewById<TextView>(R.id.countdown)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertTrue(countdown.toInt() in 25..30)
        screen.saveScreen("crash_call_countdown")

        screen.findViewById<TextView>(R.id.cancelButton).performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(true, suspended { api.getIncidents() }.single { it.id == id }.isAborted)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
    }

    /** A cancelled countdown stays cancelled when the screen is recreated: its dialog comes back and no call is requested. */
    @Test
    fun aCancelledCountdownStaysCancelledAcrossRecreation() {
        val controller = Robolectric.buildActivity(CrashCallActivity::class.java, crashPush(incident())).setup()
        waitFor { controller.get().findViewById<TextView>(R.id.countdown)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        controller.get().findViewById<TextView>(R.id.cancelButton).performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }

        controller.recreate()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== dialog } }
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is CrashCallRequestedFragment })
    }

    /** A push read after the 30 seconds have passed opens on the "call requested" page. */
    @Test
    fun aLatePushShowsTheCallAsRequested() {
        val id = incident()
        val screen = Robolectric.buildActivity(CrashCallActivity::class.java,
            CrashCallActivity.newIntent(standIn.app, id, System.currentTimeMillis() - 40_000)).setup().get()
        val page = waitFor { screen.supportFragmentManager.fragments.firstOrNull { it is CrashCallRequestedFragment }?.view as? android.view.ViewGroup }
        screen.saveScreen("crash_call_requested")
        assertEquals(screen.getString(R.string.crash_e_call_service_requested_title), (page.getChildAt(1) as TextView).text.toString())
        assertEquals(false, suspended { api.getIncidents() }.single { it.id == id }.isAborted)
    }
}
