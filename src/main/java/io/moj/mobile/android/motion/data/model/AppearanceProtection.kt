/*
 * Models an appearance protection agreement as a ProtectionOption that Gson maps from JSON by the
 * annotated key names and that Android passes between components as a Parcelable. The policy
 * details and claim filing views are built from subsets of its fields. writeToParcel and
 * Creator.createFromParcel must list the same eleven strings in the same order, because a Parcel
 * is read back by position.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

data class AppearanceProtection(@SerializedName ("agreementNumber") val agreementNumber: String?,
                                @SerializedName ("agreementHolder") val agreementHolder: String?,
                                @SerializedName ("vin") val vin: String?,
                                @SerializedName ("sellingDealer") val sellingDealer: String?,
                                @SerializedName ("deductible") val deductible: String?,
                                @SerializedName ("termMonths") var termMonths: String?,
                                @SerializedName ("expirationMiles") var termMiles: String?,
                                @SerializedName ("coveragePlan") val product: String?,
                                @SerializedName ("administrator") val administrator: String?,
                                @SerializedName ("administratorPhoneNumber") val administratorPhoneNumber: String?,
                                @SerializedName ("administratorHours") val administratorHours: String?) : ProtectionOption(termMonths,termMiles), HasPolicyDetails, HasFilingClaim, Parcelable
{
    override fun getName(context: Context): String
    {
        return context.getString(R.string.protection_menu_appearance_protection)
    }

    override fun getPolicyDetails(): PolicyDetails
    {
        // Only the first five arguments carry values and every other policy detail is null, so
        // deductible, termMiles and product are not part of the policy details.
        return PolicyDetails(agreementNumber, agreementHolder, vin, sellingDealer, termMonths, null, null, null, null, null, null, null, null, null, null, null, null)
    }

    override fun getFilingClaim(): FilingClaim
    {
        return FilingClaim(administrator, administratorPhoneNumber, administratorHours)
    }

    // Writes the fields in constructor order. A new field must be appended here and read at the
    // matching position in createFromParcel, or every later value shifts.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(agreementNumber)
        writeString(agreementHolder)
        writeString(vin)
        writeString(sellingDealer)
        writeString(deductible)
        writeString(termMonths)
        writeString(termMiles)
        writeString(product)
        writeString(administrator)
        writeString(administratorPhoneNumber)
        writeString(administratorHours)
    }

    companion object
    {
        // JvmField exposes CREATOR as a static field, which is how Android looks up a Parcelable's
        // creator.
        @JvmField
        val CREATOR: Parcelable.Creator<AppearanceProtection> = Creator()
    }

    class  Creator : Parcelable.Creator<AppearanceProtection> {

        override fun createFromParcel(`in`: Parcel): AppearanceProtection {
            return AppearanceProtection(agreementNumber = `in`.readString(), agreementHolder = `in`.readString(), vin = `in`.readString(), sellingDealer = `in`.readString(),
                    deductible = `in`.readString(), termMonths = `in`.readString(), termMiles = `in`.readString(), product = `in`.readString(), administrator = `in`.readString(),
                    administratorPhoneNumber = `in`.readString(), administratorHours = `in`.readString())
        }

        override fun newArray(size: Int): Array<AppearanceProtection?> {
            return arrayOfNulls(size)
        }
    }
}
