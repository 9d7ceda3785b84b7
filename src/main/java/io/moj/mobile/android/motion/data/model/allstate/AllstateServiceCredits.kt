/*
 * Holds a credit balance decoded by Gson. The account status is kept as its raw server string,
 * defaulting to "Unknown", and is mapped to an AllstateAccountStatus on each getStatus call.
 */
package io.moj.mobile.android.motion.data.model.allstate

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateAccountStatus

class AllstateServiceCredits {
    @SerializedName("CreditsAvailable")
    var creditsAvailable: Int = 0

    @SerializedName("CreditsUsed")
    var creditsUsed: Int = 0

    @SerializedName("Status")
    private var status: String = "Unknown"

    fun getStatus(): AllstateAccountStatus {
        return AllstateAccountStatus.getStatus(status)
    }

    fun setStatus(status: String) {
        this.status = status
    }
}
