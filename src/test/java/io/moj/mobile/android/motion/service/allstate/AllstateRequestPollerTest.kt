package io.moj.mobile.android.motion.service.allstate

import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.model.MojioLatLng
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import io.moj.mobile.android.motion.data.model.allstate.AllstateServiceRequestInfo
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A roadside request is polled from the services API into the local database. */
@RunWith(RobolectricTestRunner::class)
class AllstateRequestPollerTest {
    private val standIn = StandIn()

    @After
    fun tearDown() = standIn.stop()

    @Test
    fun theRequestsStatusIsPolledIntoTheDatabaseUntilCancelled() {
        standIn.signIn("rita@example.com", "16045550110")
        val mojio = standIn.claimDevice("356938035643811")
        standIn.setup("roadside/areas", """{"Lat":49.28,"Lng":-123.12,"RadiusKm":50}""")
        val info = AllstateServiceRequestInfo(mojioId = mojio.id, location = MojioLatLng(49.28, -123.12), vin = "1FTFW1ET5DFC10312")
        val requestId = standIn.client.allstateApi!!.requestService(info).execute().body()!!.id!!

        val poller = AllstateRequestPoller(requestId, 1, standIn.app)
        val first = waitFor { standIn.rows(AllstateActiveRequestResponse::class.java).firstOrNull() }
        assertEquals(requestId, first.id)
        assertEquals(AllstateRequestStatus.NEW_JOB, first.getStatus())
        assertEquals("1FTFW1ET5DFC10312", first.vehicleVin)

        standIn.setup("roadside/services/$requestId", """{"Status":"EnRoute"}""")
        waitFor { standIn.rows(AllstateActiveRequestResponse::class.java).singleOrNull()?.takeIf { it.getStatus() == AllstateRequestStatus.ENROUTE } }
        poller.cancel()
    }
}
