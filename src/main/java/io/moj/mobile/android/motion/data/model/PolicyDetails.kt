/*
 * Holds the policy fields shown for a protection product, all as nullable strings, and moves them
 * across an Android Parcel by hand. writeToParcel writes the 17 properties in constructor order,
 * and the companion CREATOR rebuilds the object by reading them back in the same order, so both
 * sides must keep the same order and count.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class PolicyDetails(
    val agreementNumber: String?,
    val agreementHolder: String?,
    val vin: String?,
    val sellingDealer: String?,
    val termMonths: String?,
    val termMiles: String?,
    val coveragePlan: String?,
    val bumperToBumperExpDate: String?,
    val powertrainCoverageExpDate: String?,
    val deductible: String?,
    val startDate: String?,
    val expirationDate: String?,
    val lineHolder: String?,
    val administrator: String?,
    val endDate: String?,
    val lenderName: String?,
    val manufacturerCpo: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each writeString accepts null, so an absent field comes back as null. Adding or reordering a
     * property here without doing the same in createFromParcel shifts every later value into the
     * wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(agreementNumber)
            writeString(agreementHolder)
            writeString(vin)
            writeString(sellingDealer)
            writeString(termMonths)
            writeString(termMiles)
            writeString(coveragePlan)
            writeString(bumperToBumperExpDate)
            writeString(powertrainCoverageExpDate)
            writeString(deductible)
            writeString(startDate)
            writeString(expirationDate)
            writeString(lineHolder)
            writeString(administrator)
            writeString(endDate)
            writeString(lenderName)
            writeString(manufacturerCpo)
        }
    }

    companion object CREATOR : Parcelable.Creator<PolicyDetails?> {
        /**
         * The arguments are positional: the first readString fills agreementNumber and the
         * seventeenth fills manufacturerCpo, matching the write order above.
         */
        override fun createFromParcel(source: Parcel): PolicyDetails? = PolicyDetails(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<PolicyDetails?> = arrayOfNulls(size)
    }

}
