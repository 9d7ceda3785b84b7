/*
 * Turns the emergency repository's throwing calls into BaseResult values: each method makes one
 * repository call and returns Success with its outcome, or Error holding any caught Exception.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.interactor

import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.data.model.emergency.Incident
import io.moj.mobile.android.motion.ui.ecall.countdown.repository.EmergencyRepository
import io.moj.mobile.module.utility.android.arch.state.BaseResult

class EmergencyDefaultInteractor(
        private val repository: EmergencyRepository
) : EmergencyInteractor {

    override suspend fun cancelECall(incidentId: String): BaseResult<Unit> {
        return try {
            // Success is returned only if this call completes without throwing.
            repository.cancelECall(incidentId)
            BaseResult.Success(Unit)
        } catch (e: Exception) {
            BaseResult.Error(e)
        }
    }

    override suspend fun triggerECall(location: Location): BaseResult<Incident> {
        return try {
            BaseResult.Success(repository.triggerECall(location))
        } catch (e: Exception) {
            BaseResult.Error(e)
        }
    }
}
