package io.moj.mobile.android.motion.ui.features.vehicles.parking

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.payment.CreditCard
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.parking.details.ParkingDetailActivity
import io.moj.mobile.android.motion.ui.features.vehicles.parking.map.ParkingActivity
import io.moj.mobile.android.motion.ui.saveScreen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.data.model.parking.ParkingReservationRequest
import io.moj.mobile.android.motion.ui.features.vehicles.parking.history.ReservationHistoryActivity
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ParkingJobsTest : VehicleDataRun() {
    private val spot = LatLng(49.284, -123.115)

    @Before
    fun aSpotAndACard() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        setup("parking", """{"Id":"pier","LocationId":"pier","Name":"Pier lot","Geolocation":{"Latitude":${spot.latitude},"Longitude":${spot.longitude}},"Address":"1 Pier St","Spaces":3,"Currency":"CAD","HourlyRate":4.0}""")
        client.paymentApi!!.postCreditCard(CreditCard("4111111111111111", "12", "2099", "123", "CA", "V6B1A1")).execute()
    }

    private fun userAt(lat: Double, lng: Double) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun tap(view: MapView, map: GoogleMap, at: LatLng) {
        val p = map.projection.toScreenLocation(at)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat() - 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat() - 10, 0))
    }

    private fun findMap(v: View): MapView? = v as? MapView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findMap(g.getChildAt(it)) }.firstOrNull() }

    private fun dialogText(activity: FragmentActivity): String? = activity.supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().map { it.dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: it.javaClass.name }.firstOrNull()
        ?: org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { it.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: it.javaClass.name }

    /** The map around the user, searched, with the spot's marker tapped: its price shows in the sheet. */
    private fun searchAndPickTheSpot(): ParkingActivity {
        val activity = Robolectric.buildActivity(ParkingActivity::class.java, ParkingActivity.newIntent(app)).setup().get()
        val mapView = waitFor { findMap(activity.findViewById(R.id.fragment_container_map)) }
        var map: GoogleMap? = null
        mapView.getMapAsync { map = it }
        waitFor { map }
        userAt(49.28, -123.12)
        waitFor { if (activity.findViewById<View>(R.id.img_spinner).visibility == View.VISIBLE) null else true }
        tap(mapView, map!!, spot)
        waitFor { activity.findViewById<TextView>(R.id.txt_price).text.toString().takeIf { it.isNotEmpty() } }
        return activity
    }

    @Test
    fun searchingAroundTheUserShowsTheSpotAndBookingItTakesPaymentThenGivesThePass() {
        val map = searchAndPickTheSpot()
        map.saveScreen("parking-map")
        assertEquals("1 Pier St", map.findViewById<TextView>(R.id.txt_address).text.toString())

        map.findViewById<View>(R.id.container_summary).performClick()
        val details = Robolectric.buildActivity(ParkingDetailActivity::class.java, waitFor { startedFrom(map, ParkingDetailActivity::class.java) }).setup().get()
        details.saveScreen("parking-spot-details")
        waitFor { details.findViewById<View>(R.id.container_right)?.takeIf { it.isEnabled } }.performClick()

        // the vehicle has no plate: it is asked for, and an empty one is refused
        val plate = waitFor { details.findViewById<EditText>(R.id.car_name_edit_text) }
        details.findViewById<View>(R.id.container_right).performClick()
        assertEquals(details.getString(R.string.parking_car_license_plate_empty_name), plate.error?.toString())
        plate.setText("ABC123")
        details.findViewById<View>(R.id.container_right).performClick()
        details.saveScreen("parking-licence-plate")

        // payment: billing declines until the run sets it paid
        val pay = waitFor { details.findViewById<View>(R.id.confirm_reservation_payment_view)?.let { details.findViewById<View>(R.id.container_right) }?.takeIf { it.isEnabled } }
        details.saveScreen("parking-payment")
        pay.performClick()
        waitFor { dialogText(details) }
        assertEquals(0, client.parkingApi!!.getUpcomingParkingReservations(emptyMap()).execute().body()!!.data.size)
        setup("billing", """{"paid":true}""")
        details.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        pay.performClick()

        waitFor { details.findViewById<TextView>(R.id.txt_confirmation_code_only)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        details.saveScreen("parking-reservation")
        assertEquals(1, client.parkingApi!!.getUpcomingParkingReservations(emptyMap()).execute().body()!!.data.size)
    }

    private fun reserve(startMs: Long, endMs: Long) = client.parkingApi!!.makeReservation(ParkingReservationRequest().apply {
        popId = "pier"; startTimestamp = startMs; endTimestamp = endMs; licensePlate = "ABC123"
        paymentMethodId = client.paymentApi!!.getPaymentMethods().execute().body()!!.data[0].id
    }).execute().body()!!

    private fun RecyclerView.texts(id: Int) = apply { measure(0, 0); layout(0, 0, 1000, 4000) }.let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** Picks the day, then the time, of [at] in the date and time dialogs the screen opens. */
    private fun pickDateAndTime(at: Long) {
        val c = java.util.Calendar.getInstance().apply { timeInMillis = at }
        val date = waitFor { ShadowDialog.getLatestDialog() as? android.app.DatePickerDialog }
        date.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH))
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val time = waitFor { ShadowDialog.getLatestDialog() as? android.app.TimePickerDialog }
        time.updateTime(c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE))
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun dialogButton(which: Int): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(which)

    /** The parking map's history, with its upcoming reservation opened. */
    private fun reservationFromHistory(withPast: Boolean = false): ParkingDetailActivity {
        userAt(49.28, -123.12)
        val map = Robolectric.buildActivity(ParkingActivity::class.java, ParkingActivity.newIntent(app)).setup().get()
        waitFor { map.findViewById<View>(R.id.btn_history) }.performClick()
        val history = Robolectric.buildActivity(ReservationHistoryActivity::class.java, waitFor { startedFrom(map, ReservationHistoryActivity::class.java) }).setup().get()
        val upcomingList = waitFor { history.findViewById<RecyclerView>(R.id.upcomingRecycler)?.takeIf { it.texts(R.id.txt_name).isNotEmpty() } }
        if (withPast) waitFor { history.findViewById<RecyclerView>(R.id.pastRecycler)?.takeIf { it.texts(R.id.txt_name).isNotEmpty() } }
        history.saveScreen("parking-history")
        assertEquals(listOf("Pier lot"), upcomingList.texts(R.id.txt_name))

        (0 until upcomingList.childCount).firstNotNullOf { upcomingList.getChildAt(it).findViewById<View>(R.id.view_item) }.performClick()
        val pass = Robolectric.buildActivity(ParkingDetailActivity::class.java, waitFor { startedFrom(history, ParkingDetailActivity::class.java) }).setup().get()
        // its buttons show at once; the reservation they act on is read from the database in the background
        waitFor { pass.findViewById<TextView>(R.id.txt_parking_name)?.text?.toString()?.takeIf { it == "Pier lot" } }
        return pass
    }

    /** The past stays the parking map's history lists, once they have all loaded. */
    private fun pastStaysInHistory(count: Int): List<String> {
        userAt(49.28, -123.12)
        val map = Robolectric.buildActivity(ParkingActivity::class.java, ParkingActivity.newIntent(app)).setup().get()
        waitFor { map.findViewById<View>(R.id.btn_history) }.performClick()
        val history = Robolectric.buildActivity(ReservationHistoryActivity::class.java, waitFor { startedFrom(map, ReservationHistoryActivity::class.java) }).setup().get()
        return waitFor { history.findViewById<RecyclerView>(R.id.pastRecycler)?.texts(R.id.txt_start_date)?.takeIf { it.size == count } }
    }

    @Test
    fun theHistoryLoadsOlderStaysAndNewerOnesOnTheNextVisit() {
        setup("billing", """{"paid":true}""")
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        fun pastStay(hoursAgo: Long) {
            setup("clock", """{"now":"${TimeUtils.convertMillisToTimestamp(now - (hoursAgo + 1) * hour)}"}""")
            reserve(now - hoursAgo * hour, now - (hoursAgo - 1) * hour)
        }
        pastStay(30); pastStay(40)
        setup("clock", """{"now":null}""")
        pastStaysInHistory(2)
        // since then: one stay more recent, three older ones
        pastStay(20); pastStay(50); pastStay(60); pastStay(70)
        setup("clock", """{"now":null}""")
        assertEquals(6, pastStaysInHistory(6).size)
    }

    @Test
    fun theHistoryOpensAReservationThatNavigatesToTheSpotAndIsCancelledOnlyOnceConfirmed() {
        setup("billing", """{"paid":true}""")
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        setup("clock", """{"now":"${TimeUtils.convertMillisToTimestamp(now - 30 * hour)}"}""")
        reserve(now - 29 * hour, now - 27 * hour)
        setup("clock", """{"now":null}""")
        val upcoming = reserve(now + 5 * hour, now + 7 * hour)

        val pass = reservationFromHistory(withPast = true)
        val cancel = waitFor { pass.findViewById<View>(R.id.button_cancel_reservation)?.takeIf { it.isShown } }
        pass.saveScreen("parking-reservation")
        pass.findViewById<View>(R.id.start_navigation).performClick()
        val route = waitFor { generateSequence { shadowOf(pass).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertEquals("49.284000,-123.115000 (Pier lot)", route.data!!.getQueryParameter("daddr"))
        // a cancel tapped by mistake is backed out of in the confirmation: the reservation stays
        cancel.performClick()
        waitFor { dialogButton(android.R.id.button2) }.performClick()
        waitFor { if (dialogButton(android.R.id.button2) == null) true else null }
        assertEquals(upcoming.id, client.parkingApi!!.getUpcomingParkingReservations(emptyMap()).execute().body()!!.data.single().id)
        cancel.performClick()
        waitFor { dialogButton(android.R.id.button1) }.performClick()
        waitFor { client.parkingApi!!.getUpcomingParkingReservations(emptyMap()).execute().body()!!.data.takeIf { it.isEmpty() } }
    }

    @Test
    fun aCancelTheProviderRefusesSaysSoAndKeepsTheReservation() {
        setup("billing", """{"paid":true}""")
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        val upcoming = reserve(now + 5 * hour, now + 7 * hour)
        // by the provider's clock the stay has begun, so it refuses the cancel
        setup("clock", """{"now":"${TimeUtils.convertMillisToTimestamp(now + 6 * hour)}"}""")
        val pass = reservationFromHistory()
        waitFor { pass.findViewById<View>(R.id.button_cancel_reservation)?.takeIf { it.isShown } }.performClick()
        waitFor { dialogButton(android.R.id.button1) }.performClick()
        val message = pass.getString(R.string.dialog_network_error_message)
        waitFor { pass.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .firstOrNull { it.dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString() == message } }
        assertEquals(upcoming.id, client.parkingApi!!.getUpcomingParkingReservations(emptyMap()).execute().body()!!.data.single().id)
    }

    @Test
    fun extendingAReservationPicksTheNewEndAndChargesTheLongerStay() {
        setup("billing", """{"paid":true}""")
        val hour = 3_600_000L
        val now = System.currentTimeMillis() / 60_000 * 60_000
        // a stay already under way (only those can be extended)
        setup("clock", """{"now":"${TimeUtils.convertMillisToTimestamp(now - hour)}"}""")
        val booked = reserve(now - hour / 2, now + hour)
        setup("clock", """{"now":null}""")
        val pass = reservationFromHistory()
        waitFor { pass.findViewById<View>(R.id.button_extend_reservation)?.takeIf { it.isShown } }.performClick()

        pickDateAndTime(now + 3 * hour)

        val payment = Robolectric.buildActivity(ParkingDetailActivity::class.java, waitFor { startedFrom(pass, ParkingDetailActivity::class.java) }).setup().get()
        waitFor { payment.findViewById<View>(R.id.container_right)?.takeIf { it.isEnabled } }.performClick()
        waitFor { payment.findViewById<View>(R.id.button_extend_reservation)?.takeIf { it.isShown } }
        val extended = client.parkingApi!!.getUpcomingParkingReservation(booked.id).execute().body()!!
        assertEquals(now + 3 * hour, extended.getEndTimestamp())
        assertEquals(16.0, extended.billingTransaction!!.amount, 0.0)
    }

    @Test
    fun changingAReservationsTimesKeepsOneReservation() {
        setup("billing", """{"paid":true}""")
        val hour = 3_600_000L
        val now = System.currentTimeMillis() / 60_000 * 60_000
        reserve(now + 5 * hour, now + 7 * hour)
        val pass = reservationFromHistory()
        waitFor { pass.findViewById<View>(R.id.button_change_reservation)?.takeIf { it.isShown } }.performClick()

        // an hour later, same length
        pickDateAndTime(now + 6 * hour)
        pickDateAndTime(now + 8 * hour)

        val payment = Robolectric.buildActivity(ParkingDetailActivity::class.java, waitFor { startedFrom(pass, ParkingDetailActivity::class.java) }).setup().get()
        waitFor { payment.findViewById<View>(R.id.container_right)?.takeIf { it.isEnabled } }.performClick()
        waitFor { payment.findViewById<TextView>(R.id.txt_confirmation_code_only)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals(1, client.parkingApi!!.getUpcomingParkingReservations(emptyMap()).execute().body()!!.data.size)
    }
}
