package io.moj.mobile.android.motion.ui.ecall.countdown

import android.os.Looper
import com.google.gson.JsonParser
import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.data.api.EmergencyApi
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyDefaultInteractor
import io.moj.mobile.android.motion.ui.ecall.countdown.repository.EmergencyDefaultRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.apiserver.ApiServer
import java.util.concurrent.TimeUnit

/** The crash-call countdown runs from the server's time and a cancel aborts the incident. */
@RunWith(RobolectricTestRunner::class)
class CrashCallCountdownTest {

    private val server = ApiServer()
    private lateinit var base: String
    private lateinit var token: String
    private val http = OkHttpClient()
    private val json = MediaType.get("application/json")

    private fun call(method: String, path: String, body: String?): String {
        val b = Request.Builder().url(base + path)
            .method(method, body?.let { RequestBody.create(json, it) })
        if (::token.isInitialized) b.header("Authorization", "Bearer $token")
        return http.newCall(b.build()).execute().use { it.body()!!.string() }
    }

    @Before
    fun setUp() {
        base = "http://127.0.0.1:${server.start(0)}/"
        call("POST", "identity/account/signup", """{"Email":"driver@example.com","Password":"secret12"}""")
        val form = FormBody.Builder().add("grant_type", "password").add("username", "driver@example.com")
            .add("password", "secret12").add("client_id", "c").add("client_secret", "s").build()
        token = http.newCall(Request.Builder().url(base + "identity/oauth2/token").post(form).build()).execute()
            .use { JsonParser.parseString(it.body()!!.string()).asJsonObject.get("access_token").asString }
        call("POST", "setup/devices", """{"IMEI":"356000000000001","Vehicle":{"Name":"Car"}}""")
        call("PUT", "api/v2/mojios", """{"IMEI":"356000000000001"}""")
    }

    @After
    fun tearDown() = server.stop()

    private fun emergencyApi(): EmergencyApi {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        return Retrofit.Builder().baseUrl(base).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(EmergencyApi::class.java)
    }

    private fun viewModel(api: EmergencyApi = emergencyApi()) =
        CrashCallCountdownViewModel(EmergencyDefaultInteractor(EmergencyDefaultRepository(api)), Dispatchers.IO)

    /** Runs the main looper until [done] holds or five seconds pass. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun cancelAbortsTheIncidentOnTheServer() {
        val api = emergencyApi()
        val incident = runBlocking { api.sendIncident(Location()) }
        val viewModel = viewModel(api)

        viewModel.cancelECall(incident.id)
        idleUntil { viewModel.canceled.value == true }

        assertEquals(true, viewModel.canceled.value)
        val stored = JsonParser.parseString(call("GET", "emergency/incidents", null)).asJsonArray
            .map { it.asJsonObject }.single { it.get("id").asString == incident.id }
        assertTrue(stored.get("isAborted").asBoolean)
    }

    @Test
    fun aCancelThatDoesNotReachTheServerIsNotReportedAsDone() {
        val api = emergencyApi()
        val incident = runBlocking { api.sendIncident(Location()) }
        val viewModel = viewModel(api)
        server.stop()

        viewModel.cancelECall(incident.id)
        idleUntil { viewModel.loading.value == false }

        assertEquals(false, viewModel.loading.value)
        assertNotEquals(true, viewModel.canceled.value)
    }

    @Test
    fun countdownCountsFromTheServerTimeAndFinishesWhenItHasPassed() {
        val viewModel = viewModel()

        viewModel.startTimer(System.currentTimeMillis() - 5_500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("24", viewModel.countdown.value)

        val late = viewModel()
        late.startTimer(System.currentTimeMillis() - 31_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("0", late.countdown.value)
        assertEquals(true, late.timerFinished.value)
    }
}
