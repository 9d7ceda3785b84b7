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
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.waitFor
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list.ServiceScheduleListFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.moj.mobile.android.motion.ui.overviewTile

/**
 * The service schedule, opened from home's service-schedule tile: the intervals the server
 * holds for the vehicle, split into upcoming and completed; an upcoming one marked done is posted.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceScheduleJobsTest {

    private lateinit var standIn: StandIn
    private lateinit var vehicleId: String

    @Before
    fun setUp() {
        standIn = StandIn()
        standIn.signIn("ann@example.com", "16045550100")
        val device = standIn.claimDevice("356938035643809")
        vehicleId = device.vehicleId!!
        standIn.compartment.put(ContentUri.forEntity(Mojio::class.java), device)
        // a located vehicle, selected: home opens on its overview
        standIn.setup("devices/356938035643809/vehicle", """{"Location":{"Lat":49.28,"Lng":-123.12,"Status":["Locked"],"Timestamp":1000}}""")
        Preference.SELECTED_ASSET.setValue(standIn.app, vehicleId)
        // the vehicle as the app's sync stores it
        standIn.compartment.put(ContentUri.forEntity(Vehicle::class.java), standIn.client.rest().getVehicle(vehicleId).execute().body()!!)
        standIn.setup("serviceschedules", """{"vehicleId":"$vehicleId","distanceUnit":"Miles","mileageLimit":100000,
            "serviceIntervals":[{"completed":false,"distanceKey":5000,"serviceItems":["oil","filter","tires"]},{"completed":true,"distanceKey":2500,"serviceItems":["oil"]}],
            "serviceItems":[{"itemId":"oil","message":"Change engine oil"},{"itemId":"filter","message":"Replace air filter"},{"itemId":"tires","message":"Rotate tires"}]}""")
    }

    @After
    fun tearDown() = standIn.stop()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun listFragments(activity: FragmentActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    @Test
    fun upcomingAndCompletedIntervalsShowAndAnUpcomingOneIsMarkedDone() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val maintenance = home.getString(R.string.vehicle_overview_dashboard_item_maintenance)
        val tile = home.overviewTile(maintenance)
        tile.performClick()
        val opened = waitFor { generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == ServiceScheduleActivity::class.java.name } }
        val activity = Robolectric.buildActivity(ServiceScheduleActivity::class.java, opened).setup().get()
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
        assertEquals(listOf("Change engine oil", "Replace air filter", "Rotate tires").map { activity.getString(R.string.service_item_name_pattern, it) }, texts(details))
        // the done box and the receipt rows say what they are
        assertEquals(listOf(R.string.service_schedule_completed, R.string.service_schedule_add_receipt, R.string.service_schedule_view_receipt).map { activity.getString(it) },
            listOf(R.id.container_completed, R.id.container_add_service_receipt, R.id.container_view_service_receipt).flatMap { texts(activity.findViewById(it)) })

        activity.findViewById<View>(R.id.container_completed).performClick()
        val confirmIntent: Intent = shadowOf(activity).nextStartedActivity
        val confirm = Robolectric.buildActivity(ServiceScheduleActionActivity::class.java, confirmIntent).setup().get()
        val odometer = confirm.findViewById<EditText>(R.id.input_distance)
        waitFor { odometer.text.takeIf { it.isNotEmpty() } }
        odometer.setText("5,120")
        confirm.findViewById<View>(R.id.container_right).performClick()
        waitFor { if (confirm.isFinishing) true else null }

        val schedule = standIn.client.serviceScheduleApi!!.getServiceSchedules(vehicleId).execute().body()!!
        assertEquals(listOf(true, true), schedule.serviceIntervals!!.map { it.completed })
    }
}
