package io.moj.mobile.android.motion

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import nl.qbusict.cupboard.ProviderCompartment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertNotNull
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.apiserver.ApiServer
import java.util.concurrent.TimeUnit

/**
 * The app started under Robolectric and pointed at the in-process REST stand-in, as AppStartTest
 * does; an account is made and signed in through the app's own client.
 */
class StandIn {
    val server = ApiServer()
    /**
     * The server starts as soon as StandIn is built, on a free port.
     */
    val base = "http://127.0.0.1:${server.start(0)}"
    val app = RuntimeEnvironment.getApplication() as App

    init {
        // The provider is acquired first so its entities are registered, as in AppStartTest.
        app.contentResolver.acquireContentProviderClient(ContentUri.forProvider())!!.close()
        AppStartTest.pointAtStandIn(app, base, server.wsPort())
    }

    /**
     * These getters look Koin up on every call, so they follow whatever graph is current.
     */
    val client: MojioClient get() = KoinContextHandler.get().get()
    val compartment: ProviderCompartment get() = KoinContextHandler.get().get()

    fun signIn(email: String, phone: String): User {
        val register = RegistrationRequest.Builder().email(email).password("Secret-123").phone(phone).build()
        // Registration's response is not checked. Login's body must be non-null or the call
        // throws.
        client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"), register).execute()
        val user = client.login(email, "Secret-123").execute().body()!!
        KoinContextHandler.get().get<MojioAuthenticator>().setUser(user, phone)
        Preference.PRIMARY_USER.setValue(app, user.id)
        return user
    }

    /** A device the account owns (with its vehicle), as the device would report it. */
    fun claimDevice(imei: String): Mojio {
        setup("devices", """{"IMEI":"$imei","Vehicle":{"Name":"Blue car"}}""")
        // Claiming only succeeds for an IMEI set up just before, and the returned body must be
        // non-null.
        return client.rest().claimMojio(Mojio(imei)).execute().body()!!
    }

    /** The stand-in's setup calls: what a device or an outside provider would supply. */
    fun setup(path: String, json: String): String =
        OkHttpClient().newCall(Request.Builder().url("$base/setup/$path")
            .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().body()!!.string()

    fun <T> rows(type: Class<T>): List<T> = compartment.query(ContentUri.forEntity(type), type).list()

    fun stop() = server.stop()
}

/** Idles the main looper until read gives a value. */
fun <T> waitFor(read: () -> T?): T {
    repeat(100) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        // A value is returned as soon as read gives one; after 100 rounds assertNotNull decides.
        read()?.let { return it }
        Thread.sleep(50)
    }
    return assertNotNull(read()).let { read()!! }
}

/** Runs a suspending call of the app off the main thread while the main looper turns. */
fun <T> suspended(call: suspend () -> T): T {
    // runCatching holds any failure so getOrThrow can rethrow it on the caller's thread. Meanwhile
    // the main looper keeps turning for work the call posts there.
    val job = GlobalScope.async(Dispatchers.IO) { runCatching { call() } }
    waitFor { if (job.isCompleted) true else null }
    // The job has already completed, so runBlocking only unwraps its result.
    return runBlocking { job.await() }.getOrThrow()
}
