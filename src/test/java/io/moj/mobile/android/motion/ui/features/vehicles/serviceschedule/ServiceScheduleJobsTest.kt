package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.AppStartTest
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list.ServiceScheduleListFragment
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import nl.qbusict.cupboard.ProviderCompartment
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
import org.robolectric.shadows.ShadowLooper
import stubs.apiserver.ApiServer
import java.util.concurrent.TimeUnit

/**
 * J15 and J16, opened as the overview's service-schedule tile opens them: the intervals the server
 * holds for the vehicle, split into upcoming and completed; an upcoming one marked done is posted.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceScheduleJobsTest {

    private lateinit var server: ApiServer
    private lateinit var base: String
    private lateinit var app: App
    private lateinit var vehicleId: String

    @Before
    fun setUp() {
        server = ApiServer()
        base = "http://127.0.0.1:${server.start(0)}"
        app = RuntimeEnvironment.getApplication() as App
        app.contentResolver.acquireContentProviderClient(ContentUri.forProvider())!!.close()
        AppStartTest.pointAtStandIn(app, base, server.wsPort())
        val client = KoinContextHandler.get().get<MojioClient>()
        post("setup/devices", """{"IMEI":"356938035643809","Vehicle":{"Name":"Blue car"}}""")
        client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"),
            RegistrationRequest.Builder().email("ann@example.com").password("Secret-123").phone("+16045550100").build()).execute()
        KoinContextHandler.get().get<MojioAuthenticator>().setUser(client.login("ann@example.com", "Secret-123").execute().body()!!, "+16045550100")
        vehicleId = client.rest().claimMojio(Mojio("356938035643809")).execute().body()!!.vehicleId!!
        // the vehicle as the app's sync stores it
        KoinContextHandler.get().get<ProviderCompartment>().put(ContentUri.forEntity(Vehicle::class.java), client.rest().getVehicle(vehicleId).execute().body()!!)
        post("setup/serviceschedules", """{"vehicleId":"$vehicleId","distanceUnit":"Miles","mileageLimit":100000,
            "serviceIntervals":[{"completed":false,"distanceKey":5000,"serviceItems":["oil"]},{"completed":true,"distanceKey":2500,"serviceItems":["oil"]}],
            "serviceItems":[{"itemId":"oil","message":"Change engine oil"}]}""")
    }

    @After
    fun tearDown() = server.stop()

    private fun post(path: String, json: String) =
        OkHttpClient().newCall(Request.Builder().url("$base/$path").post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close()

    private fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        return read() ?: throw AssertionError("timed out; fragments " + debug())
    }

    private var debug: () -> String = { "" }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun listFragments(activity: FragmentActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    @Test
    fun upcomingAndCompletedIntervalsShowAndAnUpcomingOneIsMarkedDone() {
        val activity = Robolectric.buildActivity(ServiceScheduleActivity::class.java,
            ServiceScheduleActivity.newServiceScheduleListIntent(app, vehicleId)).setup().get()
        debug = { listFragments(activity).map { it.javaClass.simpleName + ":" + (it.view?.let { v -> texts(v) }) }.toString() +
            KoinContextHandler.get().get<MojioClient>().serviceScheduleApi!!.getServiceSchedules(vehicleId).execute().let { it.code().toString() + it.body() } }
        fun rows(type: ServiceScheduleListFragment.Type) = waitFor {
            val list = listFragments(activity).filterIsInstance<ServiceScheduleListFragment>().firstOrNull { it.type == type }
                ?.view?.findViewById<RecyclerView>(R.id.service_schedule_recycler_view)
            list?.apply { measure(0, 0); layout(0, 0, 1080, 2000) }?.takeIf { it.childCount > 0 }
        }
        assertEquals(listOf("2500 miles"), texts(rows(ServiceScheduleListFragment.Type.COMPLETED)))
        val upcoming = rows(ServiceScheduleListFragment.Type.UPCOMING)
        assertEquals(listOf("5000 miles"), texts(upcoming))

        upcoming.getChildAt(0).performClick()
        val details = waitFor { activity.findViewById<RecyclerView>(R.id.services_list)?.apply { measure(0, 0); layout(0, 0, 1080, 2000) }?.takeIf { texts(it).isNotEmpty() } }
        assertEquals(listOf(activity.getString(R.string.service_item_name_pattern, "Change engine oil")), texts(details))

        activity.findViewById<View>(R.id.container_completed).performClick()
        val confirmIntent: Intent = shadowOf(activity).nextStartedActivity
        val confirm = Robolectric.buildActivity(ServiceScheduleActionActivity::class.java, confirmIntent).setup().get()
        val odometer = confirm.findViewById<EditText>(R.id.input_distance)
        waitFor { odometer.text.takeIf { it.isNotEmpty() } }
        odometer.setText("5,120")
        confirm.findViewById<View>(R.id.container_right).performClick()
        waitFor { if (confirm.isFinishing) true else null }

        val schedule = KoinContextHandler.get().get<MojioClient>().serviceScheduleApi!!.getServiceSchedules(vehicleId).execute().body()!!
        assertEquals(listOf(true, true), schedule.serviceIntervals!!.map { it.completed })
    }
}
