package io.moj.mobile.android.motion.ui

import android.content.Intent
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.AppStartTest
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.splash.SplashActivity
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.apiserver.ApiServer
import java.util.concurrent.TimeUnit

/** The launcher routes on the session: no session opens sign-in, an owner whose phone is not verified gets the SMS step. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [com.google.android.gms.common.ShadowGooglePlayServicesUtilLight::class])
class LauncherPathTest {

    private val server = ApiServer()
    private lateinit var base: String
    private lateinit var app: App

    @Before
    fun setUp() {
        base = "http://127.0.0.1:${server.start(0)}"
        app = RuntimeEnvironment.getApplication() as App
        app.contentResolver.acquireContentProviderClient(ContentUri.forProvider())!!.close()
        AppStartTest.pointAtStandIn(app, base, server.wsPort())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun withoutASessionTheLauncherOpensSignIn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.saveScreen("splash")
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        login.saveScreen("login_landing")
    }

    @Test
    fun aSignedInOwnerWithAnUnverifiedPhoneIsAskedForTheSmsCode() {
        val client = KoinContextHandler.get().get<MojioClient>()
        OkHttpClient().newCall(Request.Builder().url("$base/setup/devices")
            .post(RequestBody.create(MediaType.get("application/json"), """{"IMEI":"356938035643817","Vehicle":{"Name":"Red car"}}""")).build()).execute().close()
        val register = RegistrationRequest.Builder().email("cat@example.com").password("Secret-123").phone("16045550102").build()
        client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"), register).execute()
        val user = client.login("cat@example.com", "Secret-123").execute().body()!!
        KoinContextHandler.get().get<MojioAuthenticator>().setUser(user, "16045550102")
        Preference.PRIMARY_USER.setValue(app, user.id)
        client.rest().claimMojio(Mojio("356938035643817")).execute()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity?.takeIf { it.component?.className != SplashActivity::class.java.name } }
        assertEquals(SmsVerificationActivity::class.java.name, next.component!!.className)
    }

    private fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        return read() ?: throw AssertionError("nothing came")
    }
}
