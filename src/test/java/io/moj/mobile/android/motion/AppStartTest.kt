package io.moj.mobile.android.motion

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import io.moj.java.sdk.MojioEnvironment
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.environment.BrandedMojioEnvironment
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.service.update.MojioUpdateService
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import nl.qbusict.cupboard.ProviderCompartment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.apiserver.ApiServer

/**
 * The program's start: App under Robolectric, pointed at the REST stand-in through the custom
 * environment, signs in an account made there and syncs its vehicles and devices into the local
 * database through the update services.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var server: ApiServer
    private lateinit var base: String
    private lateinit var app: App

    @Before
    fun setUp() {
        server = ApiServer()
        // start(0) lets the server pick a free port and returns it.
        base = "http://127.0.0.1:${server.start(0)}"
        app = RuntimeEnvironment.getApplication() as App
        // the platform creates the app's providers before the app uses them; the database
        // entities are registered when the provider is made
        app.contentResolver.acquireContentProviderClient(ContentUri.forProvider())!!.close()
        // The environment must be switched before any test reads the client from Koin.
        pointAtStandIn(app, base, server.wsPort())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun startsSignsInAndSyncsVehiclesAndDevices() {
        val client = KoinContextHandler.get().get<MojioClient>()
        // The API URL comes from the legacy-API preference set in pointAtStandIn. This shows the
        // custom environment was taken up.
        assertEquals("$base/api/v2", client.environment.apiUrl)
        assertEquals("CUSTOM", Preference.ENVIRONMENT.getValue(app))

        // a device the account will own, as the device itself would report it
        post("$base/setup/devices", """{"IMEI":"356938035643809","Vehicle":{"Name":"Blue car"}}""")

        val register = RegistrationRequest.Builder().email("ann@example.com").password("Secret-123").phone("16045550100").build()
        // Registration is authorised with Basic credentials built from the client id and secret.
        assertEquals(true, client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"), register).execute().isSuccessful)
        val user = client.login("ann@example.com", "Secret-123").execute().body()!!
        // The authenticator and the primary-user preference are both set, as they would be after a
        // real sign-in.
        KoinContextHandler.get().get<MojioAuthenticator>().setUser(user, "16045550100")
        Preference.PRIMARY_USER.setValue(app, user.id)
        // Claiming works only because the device was set up first. It links the device and its
        // vehicle to this account.
        assertEquals(true, client.rest().claimMojio(Mojio("356938035643809")).execute().isSuccessful)

        // the services the app starts with its first activity, bound as the platform would bind them
        val vehicleService = Robolectric.buildService(Class.forName("io.moj.mobile.android.motion.service.update.VehicleUpdateService") as Class<android.app.Service>).create().get()
        val mojioService = Robolectric.buildService(MojioUpdateService::class.java).create().get()
        // Registering each binder lets the bindService calls made by attachAll receive these exact
        // service instances.
        for (service in listOf(vehicleService, mojioService)) {
            val component = ComponentName(app, service.javaClass)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, service.onBind(Intent()))
        }
        // A started activity is needed as the target the services attach to.
        val activity = Robolectric.buildActivity(Activity::class.java).create().start().get()
        app.updateServiceManager.attachAll(activity, 60_000, true)

        val compartment = KoinContextHandler.get().get<ProviderCompartment>()
        // Sync runs asynchronously, so the rows are polled until they appear.
        val vehicle = waitFor { compartment.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).get() }
        val mojio = waitFor { compartment.query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java).get() }
        assertEquals("Blue car", vehicle.name)
        assertEquals("356938035643809", mojio.imei)
        // The device row must point at the vehicle created along with it.
        assertEquals(vehicle.id, mojio.vehicleId)
    }

    @Test
    fun logoutRemovesTheAccountItsDataAndItsPreferences() {
        val client = KoinContextHandler.get().get<MojioClient>()
        val register = RegistrationRequest.Builder().email("bob@example.com").password("Secret-123").phone("16045550101").build()
        client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"), register).execute()
        val user = client.login("bob@example.com", "Secret-123").execute().body()!!
        Preference.PRIMARY_USER.setValue(app, user.id)
        // Set so the test can show that this preference survives logout while PRIMARY_USER does
        // not.
        Preference.SHOW_DEBUG_INFO.setValue(app, true)
        // A cached user row is stored so that its removal by logout can be checked.
        KoinContextHandler.get().get<ProviderCompartment>().put(ContentUri.forEntity(io.moj.java.sdk.model.User::class.java), user)

        var loggedOut = false
        app.logout(object : io.moj.mobile.android.motion.task.LogoutTask.Callback { override fun onLogout() { loggedOut = true } })
        // Logout finishes asynchronously; only the callback marks completion.
        waitFor { if (loggedOut) true else null }

        val compartment = KoinContextHandler.get().get<ProviderCompartment>()
        assertEquals(null, compartment.query(ContentUri.forEntity(io.moj.java.sdk.model.User::class.java), io.moj.java.sdk.model.User::class.java).get())
        assertEquals(null, Preference.PRIMARY_USER.getValue(app))
        assertEquals(true, Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false))
        // Logout also removes the account from AccountManager.
        assertEquals(0, android.accounts.AccountManager.get(app).getAccountsByType(app.getString(R.string.app_authenticator_type)).size)
    }

    private fun post(url: String, json: String) {
        OkHttpClient().newCall(Request.Builder().url(url).post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close()
    }

    private fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            // Each round idles the main looper for 200 ms of looper time. It then sleeps 50 ms so
            // work on other threads can land, for at most 100 rounds.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        return assertNotNull(read()).let { read()!! }
    }

    companion object {
        /** The custom environment's URLs, as the environment-switch dialog stores them. */
        fun pointAtStandIn(app: App, base: String, wsPort: Int) {
            Preference.ENVIRONMENT_URL_IDENTITY.setValue(app, "$base/identity/")
            Preference.ENVIRONMENT_URL_V1_API.setValue(app, "$base/api/v1")
            Preference.ENVIRONMENT_URL_LEGACY_API.setValue(app, "$base/api/v2")
            Preference.ENVIRONMENT_URL_SF_API.setValue(app, "$base/api/")
            Preference.ENVIRONMENT_URL_PUSH.setValue(app, "$base/push/v2")
            Preference.ENVIRONMENT_URL_SERVICE.setValue(app, "$base/services/")
            Preference.ENVIRONMENT_URL_SERVICELINK.setValue(app, "$base/servicelink/")
            Preference.ENVIRONMENT_URL_IMAGE.setValue(app, "$base/images/")
            Preference.ENVIRONMENT_URL_WEBSOCKET.setValue(app, "ws://127.0.0.1:$wsPort/v2")
            // The environment is switched only after every URL is stored.
            app.setEnvironment(BrandedMojioEnvironment(app, MojioEnvironment.CUSTOM))
        }
    }
}
