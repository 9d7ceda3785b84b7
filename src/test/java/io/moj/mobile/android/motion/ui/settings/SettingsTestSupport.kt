package io.moj.mobile.android.motion.ui.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import org.robolectric.shadows.ShadowDialog
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.util.ContentUri
import nl.qbusict.cupboard.ProviderCompartment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.apiserver.ApiServer

/**
 * The settings screens run against the REST stand-in: a signed-in account that owns one device in
 * one vehicle, with the user, vehicle and device in the local database as the app's sync leaves them.
 */
abstract class SettingsTestSupport {

    /**
     * These are all set by signIn before each test, so they are never read uninitialised in a test
     * body.
     */
    lateinit var server: ApiServer
    lateinit var base: String
    lateinit var app: App
    lateinit var client: MojioClient
    lateinit var user: User
    lateinit var vehicle: Vehicle
    lateinit var mojio: Mojio
    /**
     * Every opened activity is recorded here, so stop() can tear it down even when the test fails
     * midway.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * This is looked up in Koin on each access rather than held, so it always comes from the
     * current context.
     */
    val compartment: ProviderCompartment get() = KoinContextHandler.get().get()

    @Before
    fun signIn() {
        val standIn = StandIn()
        server = standIn.server
        base = standIn.base
        app = standIn.app
        client = standIn.client

        // The device must exist on the server before the account claims it by the same IMEI below.
        post("setup/devices", """{"IMEI":"356938035643809","Vehicle":{"Name":"Blue car","Location":{"Lat":49.2827,"Lng":-123.1207,"Timestamp":1765670400000,"Status":["Locked"]}}}""")
        val auth = standIn.signIn("ann@example.com", "16045550100")
        client.rest().claimMojio(Mojio("356938035643809")).execute()

        // The server's copies are read back so the local entities carry the ids it assigned.
        // first() relies on the single vehicle and device created above.
        user = client.rest().getUser(auth.id).execute().body()!!
        vehicle = client.rest().vehicles.execute().body()!!.data!!.first()
        mojio = client.rest().mojios.execute().body()!!.data!!.first()
        // These are stored locally as a sync would leave them, so the screens start with the
        // signed-in user, vehicle and device.
        compartment.put(ContentUri.forEntity(User::class.java), user)
        compartment.put(ContentUri.forEntity(Vehicle::class.java), vehicle)
        compartment.put(ContentUri.forEntity(Mojio::class.java), mojio)
    }

    @After
    fun stop() {
        // runCatching keeps one activity that fails to tear down from skipping the rest or leaving
        // the server running.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    fun <A : Activity> open(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get().also { idle() }

    fun post(path: String, json: String) {
        OkHttpClient().newCall(Request.Builder().url("$base/$path")
            .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close()
    }

    fun idle() = ShadowLooper.idleMainLooper()

    /** Presses a button of the dialog shown last, as the user would. */
    fun pressDialog(which: Int = android.content.DialogInterface.BUTTON_POSITIVE) {
        // Idling first lets a dialog queued by the last click appear before it is looked up.
        idle()
        // Both AndroidX and platform AlertDialogs are pressed. Any other dialog is left untouched.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(which).performClick()
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
        }
        idle()
    }

    /** Types into the text field of the edit dialog shown last. */
    fun typeInDialog(text: String) {
        idle()
        ShadowDialog.getLatestDialog().findViewById<StickyTextInputLayout>(R.id.edit).setText(text)
    }

    /** Lays a list out so that its rows exist, then taps row [position] (or the view [child] in it). */
    fun tapRow(list: RecyclerView, position: Int, child: Int = View.NO_ID) {
        // An exact 1080x1920 pass makes the RecyclerView bind its rows.
        // findViewHolderForAdapterPosition gives null for an unbound row, and the `!!` then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (child == View.NO_ID) row else row.findViewById(child)).performClick()
        idle()
    }

    /** The fragment shown now in the settings screens' content container. */
    fun shown(activity: FragmentActivity): Fragment? {
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.container_content)
    }

    /** Runs the main looper until [read] gives a value, as the app's callbacks arrive from the stand-in. */
    fun <T> waitFor(read: () -> T?): T {
        // Up to 100 rounds of 200 ms of looper time plus 50 ms of real sleep, about 5 s of wall
        // time, let background threads deliver.
        repeat(100) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        // Fails with an assertion instead of returning null. read runs again afterwards, so it
        // must be repeatable.
        return assertNotNull(read()).let { read()!! }
    }
}
