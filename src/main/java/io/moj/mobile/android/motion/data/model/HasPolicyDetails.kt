package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose PolicyDetails through a non-null property.
 */
interface HasPolicyDetails {
    val policyDetails : PolicyDetails
}
