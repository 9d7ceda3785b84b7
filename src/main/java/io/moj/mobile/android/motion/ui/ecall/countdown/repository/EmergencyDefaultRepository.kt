/*
 * Forwards emergency-call requests straight to EmergencyApi, with no mapping or error handling.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.repository

import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.data.api.EmergencyApi
import io.moj.mobile.android.motion.data.model.emergency.Incident

class EmergencyDefaultRepository(
        private val emergencyApi: EmergencyApi
) : EmergencyRepository {

    override suspend fun cancelECall(incidentId: String) {
        // Any exception from the API propagates to the caller; EmergencyDefaultInteractor turns it
        // into BaseResult.Error.
        emergencyApi.abortIncident(incidentId)
    }

    override suspend fun triggerECall(location: Location): Incident {
        return emergencyApi.sendIncident(location)
    }
}
