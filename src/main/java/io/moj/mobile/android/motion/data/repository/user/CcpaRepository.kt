/*
 * Declares suspending operations, keyed by user id, for reading and updating a user's CCPA sale
 * status and for submitting access or delete privacy requests.
 */
package io.moj.mobile.android.motion.data.repository.user

import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.AccessBody
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.CcpaStatus
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.SellBody

interface CcpaRepository {
    suspend fun getCcpaStatus(userId: String): CcpaStatus?
    suspend fun updateStatus(userId: String, body: SellBody)
    suspend fun requestAccess(userId: String, body: AccessBody)
    suspend fun requestDelete(userId: String, body: AccessBody)
}
