/*
 * Marks models that supply non-null FinanceContractDetails through getFinanceContractDetails.
 */
package io.moj.mobile.android.motion.data.model

interface HasFinanceContractDetails {
    fun getFinanceContractDetails() : FinanceContractDetails
}
