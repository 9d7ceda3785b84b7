/*
 * Carries a finance contract's lender, terms and amounts, all as nullable strings, and moves them
 * through a Parcel. writeToParcel writes the eleven fields in declaration order, and
 * createFromParcel reads them back by position. Because every field has the same type, swapping
 * two writes would put apr into termMonths without any error.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class FinanceContractDetails(
    val lenderName: String?,
    val lenderPhone: String?,
    val contractType: String?,
    val termMonths: String?,
    val apr: String?,
    val firstPaymentDate: String?,
    val startDate: String?,
    val totalOfPayments: String?,
    val amountFinanced: String?,
    val balloonAmount: String?,

    val administrator: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.writeString accepts null and readString returns it as null, so no presence flags are
     * needed here, unlike the nested Parcelable fields in FactoryWarrantyProtection.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(lenderName)
            writeString(lenderPhone)
            writeString(contractType)
            writeString(termMonths)
            writeString(apr)
            writeString(firstPaymentDate)
            writeString(startDate)
            writeString(totalOfPayments)
            writeString(amountFinanced)
            writeString(balloonAmount)
            writeString(administrator)
        }
    }

    companion object CREATOR : Parcelable.Creator<FinanceContractDetails> {

        override fun createFromParcel(parcel: Parcel): FinanceContractDetails {
            return with(parcel) {
                FinanceContractDetails(
                    readString(), // lenderName
                    readString(), // lenderPhone
                    readString(), // contractType
                    readString(), // termMonths
                    readString(), // apr
                    readString(), // firstPaymentDate
                    readString(), // startDate
                    readString(), // totalOfPayments
                    readString(), // amountFinanced
                    readString(), // balloonAmount
                    readString() // administrator
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null, which the framework then
         * fills.
         */
        override fun newArray(size: Int): Array<FinanceContractDetails?> {
            return arrayOfNulls(size)
        }
    }
}
