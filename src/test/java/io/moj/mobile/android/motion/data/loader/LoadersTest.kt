package io.moj.mobile.android.motion.data.loader

import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.AppStartTest
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.apiserver.ApiServer
import java.util.concurrent.TimeUnit

/** Cached-data observation: a screen's loader reads the provider and reloads when it changes. */
@RunWith(RobolectricTestRunner::class)
class LoadersTest {

    @Test
    fun theAssetDeviceMapLoadsFromTheProviderAndReloadsWhenADeviceIsStored() {
        // Must run before the first put, because the provider only opens its database for a
        // signed-in account.
        signIn()
        val compartment = KoinContextHandler.get().get<ProviderCompartment>()
        // Stored before the loader starts, so the very first load already contains this vehicle.
        compartment.put(ContentUri.forEntity(Vehicle::class.java), Vehicle().apply { id = "v1"; name = "Blue car" })

        // Each entry records the delivered map and its first-load flag, kept in delivery order.
        val loaded = mutableListOf<Pair<AssetDeviceMap?, Boolean>>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().start().resume().get()
        LoaderManager.getInstance(activity).initLoader(1, null, AssetDeviceMapLoaderCallbacks.newInstance(activity,
            object : AssetDeviceMapLoaderCallbacks.Listener {
                override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
                    loaded.add(assetDeviceMap to isFirstLoad)
                }
            }))
        // waitFor idles the main looper between checks, which lets the loader's result be
        // delivered to the listener.
        waitFor { loaded.size == 1 }
        assertEquals(listOf("Blue car"), loaded[0].first!!.getAssets().map { it.getName() })
        // No device refers to v1 yet, so the asset has no device.
        assertEquals(null, loaded[0].first!!.getDeviceWithAssetId("v1"))

        // The vehicleId of v1 ties this device to the stored vehicle. The provider change alone
        // must start the second load.
        compartment.put(ContentUri.forEntity(Mojio::class.java), Mojio().apply { id = "m1"; imei = "356938035643809"; vehicleId = "v1" })
        waitFor { loaded.size == 2 }
        assertEquals("356938035643809", loaded[1].first!!.getDeviceWithAssetId("v1")!!.imei)
        // Only the first delivery is flagged as the first load. A reload passes false.
        assertEquals(listOf(true, false), loaded.map { it.second })
    }

    @Test
    fun geofencesTakeTheirSoundFromTheStoredSettingsEvenWithoutANotification() {
        signIn()
        val compartment = KoinContextHandler.get().get<ProviderCompartment>()
        compartment.put(ContentUri.forEntity(Geofence::class.java), Geofence(Id = "g1", name = "Home"))
        compartment.put(ContentUri.forEntity(Storage::class.java), Storage("Motion.Sound.Geofences", """{"g1":{"Sound":"chime"}}"""))

        val loader = GeofencesLoader(RuntimeEnvironment.getApplication())
        val loaded = mutableListOf<List<Geofence>?>()
        loader.registerListener(0) { _, data -> loaded.add(data) }
        loader.startLoading()
        waitFor { loaded.isNotEmpty() }

        assertEquals(listOf("chime"), loaded[0]!!.map { it.notification?.sound })
    }

    /** The local database opens only for a signed-in account: its key comes from the session. */
    private fun signIn() {
        val app = RuntimeEnvironment.getApplication() as App
        // Acquiring a client makes the provider get created. The client is closed at once because
        // only that creation is needed.
        app.contentResolver.acquireContentProviderClient(ContentUri.forProvider())!!.close()
        val server = ApiServer()
        // Port 0 lets the system choose a free port. The port start() returns is the one built
        // into the URL.
        AppStartTest.pointAtStandIn(app, "http://127.0.0.1:${server.start(0)}", server.wsPort())
        val client = KoinContextHandler.get().get<MojioClient>()
        client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"),
            RegistrationRequest.Builder().email("ann@example.com").password("Secret-123").phone("16045550100").build()).execute()
        KoinContextHandler.get().get<MojioAuthenticator>().setUser(client.login("ann@example.com", "Secret-123").execute().body()!!, "16045550100")
        // The server is stopped once the user is set. The tests that follow only read and write
        // the local provider.
        server.stop()
    }

    /**
     * Up to 200 rounds. Each round runs the main looper 100 ms ahead and sleeps 25 ms of real time
     * so background work can finish, about 5 s in all.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        // Checks once more after the last round, so a result that lands in that round still
        // passes.
        assertEquals(true, done())
    }
}
