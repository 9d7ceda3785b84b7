package io.moj.mobile.android.motion.data

import android.database.ContentObserver
import com.squareup.picasso.Picasso
import io.moj.java.sdk.model.values.StorageEntry
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.model.AnalyticEvent
import io.moj.mobile.android.motion.data.model.NetworkRequestResponse
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The REST client, the local cache, and the debug network and analytics log. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    private val standIn = StandIn()
    private val app = standIn.app

    @After
    fun tearDown() = standIn.stop()

    @Test
    fun theAppsOwnApisReachTheirHostSignedAndTagged() {
        val user = standIn.signIn("val@example.com", "16045550130")

        val response = standIn.client.sosApi!!.sosContacts.execute()

        assertEquals(0, response.body()!!.size)
        val sent = response.raw().request()
        assertEquals("${standIn.base}/api/sos/contacts", sent.url().toString())
        assertTrue(sent.header("Authorization")!!.startsWith("Bearer "))
        assertTrue(sent.header("request-id")!!.startsWith("tdg-38171027-[${user.id}]-"))
        assertEquals("en-US", sent.header("Accept-Language"))
    }

    @Test
    fun writesAreKeptOnePerIdAndObserversHearOfThem() {
        standIn.signIn("wes@example.com", "16045550131")
        var changes = 0
        app.contentResolver.registerContentObserver(ContentUri.forEntity(Storage::class.java), true,
            object : ContentObserver(null) { override fun onChange(selfChange: Boolean) { changes++ } })
        val manager = KoinContextHandler.get().get<DataPersistenceManager>()

        manager.write(StorageEntry().apply { key = "Motion.Vehicles"; value = "[]" })
        manager.write(StorageEntry().apply { key = "Motion.Vehicles"; value = "[\"v1\"]" })
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("[\"v1\"]"), standIn.rows(Storage::class.java).map { it.value })
        assertTrue(changes > 0)
        // the cache is kept under the account's key: another account gets a new, empty one
        standIn.signIn("wyn@example.com", "16045550133")
        assertEquals(emptyList<Storage>(), standIn.rows(Storage::class.java))
    }

    @Test
    fun withDebugInfoOnCallsAndEventsAreKeptForTheDebugScreens() {
        standIn.signIn("xia@example.com", "16045550132")
        Preference.SHOW_DEBUG_INFO.setValue(app, true)

        standIn.client.sosApi!!.sosContacts.enqueue(EmptyCallback<Array<SosContact>>(app, "SosFragment", "GetSosContacts"))
        val call = waitFor { standIn.rows(NetworkRequestResponse::class.java).firstOrNull() }
        assertEquals("Sos", call.screenName)
        assertEquals("GetSosContacts", call.callbackName)
        assertEquals(200, call.code)

        Event.APPLICATION_BACKGROUNDED.track(app)
        waitFor { standIn.rows(AnalyticEvent::class.java).firstOrNull { it.analytics == "Application Backgrounded" } }
    }

    @Test
    fun imagesAreCachedApartFromTheAppsOwnFiles() {
        standIn.signIn("yan@example.com", "16045550134")
        val files = app.filesDir.list()!!.toSet()

        // Picasso loads off the main thread
        Thread { runCatching { KoinContextHandler.get().get<Picasso>().load("${standIn.base}/api/sos/contacts").get() } }.apply { start(); join() }

        assertEquals(files, app.filesDir.list()!!.toSet())
    }
}
