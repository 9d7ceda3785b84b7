/*
 * Marks models that supply a non-null FilingClaim through getFilingClaim.
 */
package io.moj.mobile.android.motion.data.model

interface HasFilingClaim {
    fun getFilingClaim() : FilingClaim
}
