/*
 * Models a prepaid maintenance agreement that Gson reads from JSON and that is passed between
 * Android components as a Parcel. Several JSON keys map to differently named properties, for
 * example expirationMiles to termMiles and purchaseDate to startDate. The same data is also
 * offered in two other shapes: a PolicyDetails with only the agreement, vehicle, dealer, term and
 * start fields, and a FilingClaim built from the administrator contact fields. writeToParcel and
 * the CREATOR handle the 14 strings in one shared order.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

/**
 * termMonths and termMiles are also passed to the ProtectionOption constructor, so the superclass
 * receives the values present when the object is built.
 */
data class PrePaidProtection(
        @SerializedName("agreementNumber") val agreementNumber: String?,
        @SerializedName("agreementHolder") val agreementHolder: String?,
        @SerializedName("vin") val vin: String?,
        @SerializedName("sellingDealer") val sellingDealer: String?,
        @SerializedName("termMonths") var termMonths: String?,
        @SerializedName("expirationMiles") var termMiles: String?,
        @SerializedName("deductible") val deductible: String?,
        @SerializedName("serviceIntervalMiles") val serviceIntervalDistance: String?,
        @SerializedName("numberOfServicesPurchased") val numServices: String?,
        @SerializedName("coveragePlan") val policyType: String?,
        @SerializedName("purchaseDate") val startDate: String?,
        @SerializedName("administrator") val administrator: String?,
        @SerializedName("administratorPhoneNumber") val administratorPhoneNumber: String?,
        @SerializedName("administratorHours") val administratorHours: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim, Parcelable {

    /**
     * The name comes only from a string resource, so it is the same for every instance whatever
     * its fields hold.
     */
    override fun getName(context: Context): String = context.getString(R.string.protection_menu_pre_paid_maintenance_agreement)

    /**
     * Copies agreementNumber, agreementHolder, vin, sellingDealer, the two term values and
     * startDate. Every other PolicyDetails field is passed as null.
     */
    override fun getPolicyDetails() = PolicyDetails(
            agreementNumber = agreementNumber,
            agreementHolder = agreementHolder,
            vin = vin,
            sellingDealer = sellingDealer,
            termMonths = termMonths,
            termMiles = termMiles,
            coveragePlan = null,
            bumperToBumperExpDate = null,
            powertrainCoverageExpDate = null,
            deductible = null,
            startDate = startDate,
            expirationDate = null,
            lineHolder = null,
            administrator = null,
            endDate = null,
            lenderName = null,
            manufacturerCpo = null
    )

    /**
     * Passes the three administrator contact fields by position, in the order name, phone number,
     * hours.
     */
    override fun getFilingClaim() = FilingClaim(administrator, administratorPhoneNumber, administratorHours)

    /**
     * Writes the 14 properties in constructor order. createFromParcel depends on this exact
     * sequence, so a new property must go in at the same position in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(agreementNumber)
            writeString(agreementHolder)
            writeString(vin)
            writeString(sellingDealer)
            writeString(termMonths)
            writeString(termMiles)
            writeString(deductible)
            writeString(serviceIntervalDistance)
            writeString(numServices)
            writeString(policyType)
            writeString(startDate)
            writeString(administrator)
            writeString(administratorPhoneNumber)
            writeString(administratorHours)
        }
    }

    companion object CREATOR : Parcelable.Creator<PrePaidProtection?> {
        override fun createFromParcel(source: Parcel): PrePaidProtection? = PrePaidProtection(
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

        override fun newArray(size: Int): Array<PrePaidProtection?> = arrayOfNulls(size)
    }

}
