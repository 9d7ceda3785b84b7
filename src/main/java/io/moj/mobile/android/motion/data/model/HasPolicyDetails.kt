package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose PolicyDetails through a non-null getter.
 */
interface HasPolicyDetails {
    fun getPolicyDetails() : PolicyDetails
}
