/*
 * Implements the CCPA repository by forwarding each call to CcpaApi and suspending on the result
 * through the await extension. Each call wraps an EmptyCallback built from the app and a pair of
 * label strings.
 */
package io.moj.mobile.android.motion.data.repository.user

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.AccessBody
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.CcpaApi
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.CcpaStatus
import io.moj.mobile.android.motion.ui.settings.about.ccpa.network.SellBody
import io.moj.mobile.android.motion.util.extension.await

class CcpaDefaultRepository constructor(private val app: App, private val ccpaApi: CcpaApi): CcpaRepository {

    /**
     * Returns whatever await yields for the status call; the result is typed nullable.
     */
    override suspend fun getCcpaStatus(userId: String): CcpaStatus? = ccpaApi.getCcpaStatus(userId).await(
            callbackToWrap = EmptyCallback(app, "CcpaDNSStatus", "GetCcpaStatus"))

    override suspend fun updateStatus(userId: String, body: SellBody) {
        ccpaApi.setSellStatus(userId, body).await(
                callbackToWrap = EmptyCallback(app, "CcpaDNSStatus", "UpdateCcpaStatus"))
    }

    /**
     * This uses the same privacyRequest endpoint and AccessBody type as requestDelete, and only
     * the callback labels differ. So the body the caller passes is what tells an access request
     * from a delete request.
     */
    override suspend fun requestAccess(userId: String, body: AccessBody) {
        ccpaApi.privacyRequest(userId, body).await(
                callbackToWrap = EmptyCallback(app, "CcpaRequestAccessStatus", "AccessCcpaRequest"))
    }

    override suspend fun requestDelete(userId: String, body: AccessBody) {
        ccpaApi.privacyRequest(userId, body).await(
                callbackToWrap = EmptyCallback(app, "CcpaRequestDeleteStatus", "DeleteCcpaRequest"))
    }

}
