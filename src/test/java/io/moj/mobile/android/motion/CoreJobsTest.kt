package io.moj.mobile.android.motion

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.event.LocalEvent
import io.moj.mobile.android.motion.event.LocalEventManager
import io.moj.mobile.android.motion.util.EnvironmentUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun anExpiredTokenWhileAnActivityIsShownIsBroadcastAsSessionExpired() {
        val heard = mutableListOf<String?>()
        LocalEventManager.register(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action) }
        }, LocalEvent.SESSION_EXPIRED)
        // The expiry is broadcast only while an activity is shown, so one is started first.
        Robolectric.buildActivity(Activity::class.java).create().start()

        app.onAccessTokenExpired()
        // The local broadcast is delivered on the main looper.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(LocalEvent.SESSION_EXPIRED.action), heard)
    }

    @Test
    fun theDefaultEnvironmentComesFromTheBrandPrefixAndUnknownKeysAreIgnored() {
        // An unknown key falls back to the default environment, which is CUSTOM here. A known key
        // such as STAGING is taken as given.
        assertEquals(MojioEnvironment.CUSTOM, EnvironmentUtils.resolve(app, EnvironmentUtils.fromKey(app, "NOT_AN_ENVIRONMENT")).mojioEnvironment)
        assertEquals(MojioEnvironment.STAGING, EnvironmentUtils.resolve(app, EnvironmentUtils.fromKey(app, "STAGING")).mojioEnvironment)
    }

    @Test
    fun namesStoredUnderAKeyAreListedAndClearedTogether() {
        // Each name is stored under its own key that starts with the shared prefix.
        Preference.HIDE_SELECTED_DEBUG_INFO.setValue(app, 0, "GetVehicles")
        Preference.HIDE_SELECTED_DEBUG_INFO.setValue(app, 0, "GetMojios")
        Preference.SHOW_DEBUG_INFO.setValue(app, true)

        assertEquals(setOf("GetVehicles", "GetMojios"),
            Preference.getListWithPrefix(app, Preference.HIDE_SELECTED_DEBUG_INFO.key).map { it.substringAfterLast(".") }.toSet())
        Preference.clearListWithPrefix(app, Preference.HIDE_SELECTED_DEBUG_INFO.key)
        assertEquals(emptyList<String>(), Preference.getListWithPrefix(app, Preference.HIDE_SELECTED_DEBUG_INFO.key))
        // Clearing by prefix leaves unrelated preferences alone.
        assertEquals(true, Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false))
        assertNull(Preference.fromKey("no.such.key"))
    }
}
