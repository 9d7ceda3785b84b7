/*
 * Models a dealer limited-warranty agreement. Gson builds it from JSON, and it travels between
 * Android components as a Parcelable. The term months and miles are passed up to ProtectionOption.
 * The remaining fields are split into two views: agreement data through getPolicyDetails, and
 * administrator contact data through getFilingClaim. writeToParcel and CREATOR depend on the same
 * fixed field order, so the two must change together.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

class LimitedWarrantyProtection(
        @SerializedName("agreementNumber") val agreementNumber: String?,
        @SerializedName("agreementHolder") val agreementHolder: String?,
        @SerializedName("vin") val vin: String?,
        @SerializedName("sellingDealer") val sellingDealer: String?,
        @SerializedName("coveragePlan") val coveragePlan: String?,
        @SerializedName("expirationDate") val bumperToBumperExpDate: String?,
        @SerializedName("deductible") val deductible: String?,
        @SerializedName("termMonths") var termMonths: String?,
        @SerializedName("expirationMiles") var termMiles: String?,
        @SerializedName("administrator") val administrator: String?,
        @SerializedName("administratorPhoneNumber") val administratorPhoneNumber: String?,
        @SerializedName("administratorHours") val administratorHours: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim, Parcelable {

    /**
     * The display name comes only from a string resource and does not depend on any field value.
     */
    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_dealer_limited_warranty)
    }

    /**
     * The first eight arguments are positional, so bumperToBumperExpDate fills the eighth slot.
     * Every named slot except deductible is set to null, so these details carry no start, end or
     * powertrain dates.
     */
    override fun getPolicyDetails(): PolicyDetails {
        return PolicyDetails(agreementNumber,
                agreementHolder,
                vin,
                sellingDealer,
                termMonths,
                termMiles,
                coveragePlan,
                bumperToBumperExpDate,
                deductible = deductible, powertrainCoverageExpDate = null, startDate = null, expirationDate = null,
                lineHolder = null, administrator = null, endDate = null, lenderName = null, manufacturerCpo = null)
    }

    /**
     * Builds the claim view from the three administrator contact fields only.
     */
    override fun getFilingClaim(): FilingClaim {
        return FilingClaim(administrator,
                administratorPhoneNumber,
                administratorHours)
    }


    /**
     * Writes all twelve fields as strings in constructor-parameter order, which createFromParcel
     * reads back by position. termMonths and termMiles are vars, so their current values are
     * written. Reordering or inserting a write without the matching read would shift values into
     * the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(agreementNumber)
        dest.writeString(agreementHolder)
        dest.writeString(vin)
        dest.writeString(sellingDealer)
        dest.writeString(coveragePlan)
        dest.writeString(bumperToBumperExpDate)
        dest.writeString(deductible)
        dest.writeString(termMonths)
        dest.writeString(termMiles)
        dest.writeString(administrator)
        dest.writeString(administratorPhoneNumber)
        dest.writeString(administratorHours)
    }

    companion object CREATOR : Parcelable.Creator<LimitedWarrantyProtection> {
        override fun createFromParcel(parcel: Parcel): LimitedWarrantyProtection {
            // Reads twelve strings in the same order as writeToParcel. The seventh read is
            // deductible and the eighth is termMonths.
            return LimitedWarrantyProtection(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(), parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())

        }

        override fun newArray(size: Int): Array<LimitedWarrantyProtection?> {
            return arrayOfNulls(size)
        }
    }
}
