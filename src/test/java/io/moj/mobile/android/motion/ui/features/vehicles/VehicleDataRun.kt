package io.moj.mobile.android.motion.ui.features.vehicles

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.preferences.Preference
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
import org.robolectric.shadows.ShadowLooper
import stubs.apiserver.ApiServer
import java.util.concurrent.TimeUnit

/**
 * A run of the app against the REST stand-in: an account signed in, one claimed device whose
 * vehicle has a GPS-locked location, both synced into the local database and selected, as the
 * app's update services leave them before home opens.
 */
abstract class VehicleDataRun {

    protected lateinit var server: ApiServer
    protected lateinit var base: String
    protected lateinit var app: App
    protected lateinit var client: MojioClient
    protected lateinit var vehicle: Vehicle

    @Before
    fun startRun() {
        val standIn = StandIn()
        server = standIn.server
        base = standIn.base
        app = standIn.app
        client = standIn.client

        // The device must exist on the servers before the claim below, which names it only by this
        // IMEI.
        setup("devices", """{"IMEI":"$IMEI","Vehicle":{"Name":"Blue car","Location":{"Lat":49.28,"Lng":-123.12,"Status":["Locked"],"Timestamp":1000}}}""")
        val user = standIn.signIn("dee@example.com", "16045550102")
        // The claim returns the device record, and its vehicleId leads to the vehicle fetched
        // next.
        val mojio = client.rest().claimMojio(Mojio(IMEI)).execute().body()!!
        vehicle = client.rest().getVehicle(mojio.vehicleId).execute().body()!!
        // The user, vehicle and device go into the local database, and the device is fetched again
        // after the claim.
        val compartment = KoinContextHandler.get().get<ProviderCompartment>()
        compartment.put(ContentUri.forEntity(io.moj.java.sdk.model.User::class.java), user)
        compartment.put(ContentUri.forEntity(Vehicle::class.java), vehicle)
        compartment.put(ContentUri.forEntity(Mojio::class.java), client.rest().getMojio(mojio.id).execute().body()!!)
        // The home screen and vehicle screens act on the vehicle whose id is selected here.
        Preference.SELECTED_ASSET.setValue(app, vehicle.id)
    }

    @After
    fun stopRun() {
        server.stop()
    }

    /** What the device or an outside provider gives the servers (host "setup"). */
    protected fun setup(path: String, json: String): String =
        OkHttpClient().newCall(Request.Builder().url("$base/setup/$path")
            .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().use { it.body()!!.string() }

    /**
     * Polls up to 100 rounds. Each round idles the main looper 200 ms and sleeps 30 ms, so that is
     * about 20 s of looper time and 3 s of real time. Returns the first non-null value. `read`
     * runs many times, so it must tolerate repeats.
     */
    protected fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(30)
        }
        // If the value is still null, assertNotNull fails the test. Otherwise `read` runs again,
        // so it must still return the value.
        return assertNotNull(read()).let { read()!! }
    }

    /** The first activity of that class the screen started (others it started are passed over). */
    protected fun startedFrom(activity: android.app.Activity, started: Class<*>): android.content.Intent? =
        generateSequence { org.robolectric.Shadows.shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == started.name }

    companion object {
        /**
         * The subclasses build setup paths such as "devices/$IMEI" from this, so it must match the
         * device set up above.
         */
        const val IMEI = "356938035643811"
    }
}
