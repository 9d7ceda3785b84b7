package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

/**
 * Holds terms and conditions for a user
 *
 * @property acceptedOn date when terms were last accepted
 */
data class TermsAndConditions(
        @SerializedName("AcceptedOn") var acceptedOn: String? = null,
        @SerializedName("AcceptedEffectiveDate") var acceptedEffectiveDate: String? = null,
        @SerializedName("CurrentEffectiveDate") var currentEffectiveDate: String? = null,
        @SerializedName("IsExpired") var isExpired: Boolean = false
)
