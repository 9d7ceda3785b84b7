/*
 * Holds a theft protection agreement as Gson-mapped strings and presents it through the protection
 * interfaces: a display name, policy details, filing claim contacts and no location assistance.
 * termMonths and termMiles are also passed to the ProtectionOption superclass. Parcelling writes
 * the twelve strings in constructor order, and the private parcel constructor reads them back in
 * that same order, so both lists must change together. Renaming a Kotlin property is safe for JSON
 * only while its SerializedName stays the same; for example, termMiles is read from
 * "expirationMiles".
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

/**
 * Used to store theft protection agreement data.
 *
 */
class TheftProtection(
        @SerializedName("agreementNumber") val agreementNumber: String?,
        @SerializedName("agreementHolder") val agreementHolder: String?,
        @SerializedName("vin") val vin: String?,
        @SerializedName("termMonths") var termMonths: String?,
        @SerializedName("expirationMiles") var termMiles: String?,
        @SerializedName("sellingDealer") val sellingDealer: String?,
        @SerializedName("purchaseDate") val purchaseDate: String?,
        @SerializedName("expirationDate") val expirationDate: String?,
        @SerializedName("theftBenefit") val benefitLimit: String?,
        @SerializedName("administrator") val administrator: String?,
        @SerializedName("administratorPhoneNumber") val administratorPhoneNumber: String?,
        @SerializedName("administratorHours") val administratorHours: String?
) : ProtectionOption(termMonths, termMiles),
        HasPolicyDetails,
        HasFilingClaim,
        HasVehicleLocationAssistance,
        Parcelable {

    /**
     * Fills the app name into the theft protection menu pattern, so the label includes the app
     * name resource.
     */
    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_theft_protection, context.getString(R.string.app_name))
    }

    /**
     * Every read may return null, which the nullable fields accept; the order must match
     * writeToParcel exactly.
     */
    private constructor(parcel: Parcel) : this(
            agreementNumber = parcel.readString(),
            agreementHolder = parcel.readString(),
            vin = parcel.readString(),
            termMonths = parcel.readString(),
            termMiles = parcel.readString(),
            sellingDealer = parcel.readString(),
            purchaseDate = parcel.readString(),
            expirationDate = parcel.readString(),
            benefitLimit = parcel.readString(),
            administrator = parcel.readString(),
            administratorPhoneNumber = parcel.readString(),
            administratorHours = parcel.readString()
    )

    /**
     * purchaseDate is exposed as the start date; termMiles and benefitLimit are not part of the
     * policy details.
     */
    override fun getPolicyDetails(): PolicyDetails {
        // Only the agreement fields are mapped, and every other field is passed as null. This
        // includes administrator, which reaches callers through getFilingClaim instead.
        return PolicyDetails(
                agreementNumber = agreementNumber,
                agreementHolder = agreementHolder,
                vin = vin,
                sellingDealer = sellingDealer,
                termMonths = termMonths,
                startDate = purchaseDate,
                expirationDate = expirationDate,
                termMiles = null, coveragePlan = null, bumperToBumperExpDate = null, powertrainCoverageExpDate = null,
                deductible = null, lineHolder = null, administrator = null, endDate = null, lenderName = null, manufacturerCpo = null
        )
    }

    /**
     * Passes the administrator name, phone number and hours as the claim contact; any of them may
     * be null.
     */
    override fun getFilingClaim(): FilingClaim {
        return FilingClaim(administrator, administratorPhoneNumber, administratorHours)
    }

    /**
     * Callers must handle null, since this plan reports its lack of assistance details that way.
     */
    override fun getVehicleLocationAssistance(): VehicleLocationAssistance? {
        // no Location Assistance details
        return null
    }

    /**
     * flags is ignored, since every field is a plain string and nothing nested is written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(sellingDealer)
        parcel.writeString(purchaseDate)
        parcel.writeString(expirationDate)
        parcel.writeString(benefitLimit)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TheftProtection> {
            override fun createFromParcel(parcel: Parcel): TheftProtection {
                return TheftProtection(parcel)
            }

            override fun newArray(size: Int): Array<TheftProtection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
