package io.moj.mobile.android.motion.data.interactor

import com.google.gson.JsonObject
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.interactor.trips.TripInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TimelineInteractor
import io.moj.mobile.android.motion.migration.domain.TripRepository
import io.moj.mobile.android.motion.suspended
import io.moj.mobile.android.motion.waitFor
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import com.google.gson.Gson
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.module.utility.android.io.db.Selection
import org.robolectric.RuntimeEnvironment

/** The screens' data operations, through the interactors and repositories Koin gives them. */
@RunWith(RobolectricTestRunner::class)
class DataOperationsTest {
    private val standIn = StandIn()

    @After
    fun tearDown() = standIn.stop()

    @Test
    fun aTripIsFetchedKeptLocallyAndTagged() {
        standIn.signIn("yan@example.com", "16045550140")
        val vehicleId = standIn.claimDevice("356938035643812").vehicleId
        val tripId = Gson().fromJson(standIn.setup("trips", """{"IMEI":"356938035643812","StartTimestamp":1000000,"EndTimestamp":2000000}"""),
            JsonObject::class.java).get("Id").asString
        val trips = KoinContextHandler.get().get<TripInteractor>()

        val fetched = suspended { trips.getTrip(tripId) } as BaseResult.Success
        assertEquals(vehicleId, fetched.data.vehicleId)
        waitFor { standIn.rows(Trip::class.java).firstOrNull { it.id == tripId } }
        val tags = suspended { KoinContextHandler.get().get<TimelineInteractor>().setTripTag(tripId, "business", vehicleId) } as BaseResult.Success
        assertEquals(listOf("business"), tags.data)
        assertTrue(suspended { trips.getTrip("no-such-trip") } is BaseResult.Error)
    }

    @Test
    fun aTagAddedFromTripDetailsReachesTheServerAndTheCachedTrip() {
        standIn.signIn("zoe@example.com", "16045550141")
        val vehicleId = standIn.claimDevice("356938035643813").vehicleId
        val tripId = Gson().fromJson(standIn.setup("trips", """{"IMEI":"356938035643813","StartTimestamp":1000000,"EndTimestamp":2000000}"""),
            JsonObject::class.java).get("Id").asString
        val trips = KoinContextHandler.get().get<TripRepository>()

        assertTrue(suspended { trips.addTripTag(vehicleId, tripId, "personal") }.isSuccess())

        assertEquals(listOf("personal"), standIn.rows(Trip::class.java).single { it.id == tripId }.tags.toList())
    }

    @Test
    fun aTagTheServerRefusesIsReportedAsFailed() {
        standIn.signIn("ada@example.com", "16045550143")
        val vehicleId = standIn.claimDevice("356938035643814").vehicleId
        val trips = KoinContextHandler.get().get<TripRepository>()

        // a trip the server no longer has answers 404
        assertTrue(suspended { trips.addTripTag(vehicleId, "gone-trip", "business") }.isFailure())
        assertTrue(suspended { trips.removeTripTag(vehicleId, "gone-trip", "business") }.isFailure())
    }

    @Test
    fun aVehiclesSettingsReplaceOnlyItsOwnStoredRow() {
        standIn.signIn("uma@example.com", "16045550142")
        val writer = (RuntimeEnvironment.getApplication() as App).getDataPersistenceManager().getWriter(VehicleActivitySettings::class.java)
        listOf("car-a", "car-b").forEach {
            writer.write(VehicleActivitySettings(it, Settings()), VehicleActivitySettings::class.java, Selection.equals("Id", it))
        }
        assertEquals(setOf("car-a", "car-b"), standIn.rows(VehicleActivitySettings::class.java).map { it.id }.toSet())
    }
}
