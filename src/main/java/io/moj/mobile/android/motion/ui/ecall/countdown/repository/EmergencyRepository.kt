/*
 * Abstracts sending and aborting emergency incidents; failures surface as exceptions, which the
 * interactor catches.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.repository

import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.data.model.emergency.Incident

interface EmergencyRepository {

    suspend fun cancelECall(incidentId: String)

    suspend fun triggerECall(location: Location): Incident

}
