/*
 * Implements CcpaInteractor by forwarding each call to CcpaRepository with the same user ID and
 * body, and returning its result unchanged. Nothing is caught here, so any error the repository
 * throws reaches the caller.
 */
package io.moj.mobile.android.motion.data.interactor.user

import io.moj.mobile.android.motion.data.repository.user.CcpaRepository
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.AccessBody
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.CcpaStatus
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.SellBody

class CcpaDefaultInteractor(
    private val ccpaRepository: CcpaRepository
) : CcpaInteractor {
    /**
     * A null status from the repository is passed through as is.
     */
    override suspend fun getCcpaStatus(userId: String): CcpaStatus? = ccpaRepository.getCcpaStatus(userId)

    override suspend fun updateStatus(userId: String, body: SellBody) = ccpaRepository.updateStatus(userId, body)

    override suspend fun requestAccess(userId: String, body: AccessBody) = ccpaRepository.requestAccess(userId, body)

    override suspend fun requestDelete(userId: String, body: AccessBody) = ccpaRepository.requestDelete(userId, body)
}
