/*
 * Declares the suspend operations for triggering and cancelling an emergency call, each reporting
 * its outcome as a BaseResult rather than throwing.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.interactor

import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.data.model.emergency.Incident
import io.moj.mobile.module.utility.android.arch.state.BaseResult

interface EmergencyInteractor {

    suspend fun cancelECall(incidentId: String): BaseResult<Unit>

    suspend fun triggerECall(location: Location): BaseResult<Incident>

}
