/*
 * Suspend contract for CCPA calls keyed by user ID: a nullable status read, a status update with a
 * SellBody, and access and delete requests that share AccessBody.
 */
package io.moj.mobile.android.motion.data.interactor.user

import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.AccessBody
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.CcpaStatus
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.SellBody

interface CcpaInteractor {

    suspend fun getCcpaStatus(userId: String): CcpaStatus?

    suspend fun updateStatus(userId: String, body: SellBody)

    suspend fun requestAccess(userId: String, body: AccessBody)

    suspend fun requestDelete(userId: String, body: AccessBody)

}
