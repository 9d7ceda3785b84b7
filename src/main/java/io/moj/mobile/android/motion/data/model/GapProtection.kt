/*
 * Models a GAP protection agreement that Gson fills from JSON, where some keys differ from the
 * property names: "expirationMiles" maps to termMiles and "purchaseDate" maps to startDate. The
 * term months and miles also go to the ProtectionOption constructor. The policy, finance-contract
 * and claim getters each build a separate view object from a subset of these strings. Parcel
 * support writes all eighteen strings in declaration order and reads them back positionally, so
 * the field order, writeToParcel and the Parcel constructor must change together.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

data class GapProtection(
    @field:SerializedName("agreementNumber")
    val agreementNumber: String?,
    @field:SerializedName("agreementHolder")
    val agreementHolder: String?,
    @field:SerializedName("vin")
    val vin: String?,
    @field:SerializedName("sellingDealer")
    val sellingDealer: String?,
    @field:SerializedName("termMonths")
    var termMonths: String?,
    @field:SerializedName("expirationMiles")
    var termMiles: String?,
    @field:SerializedName("lenderName")
    val lenderName: String?,
    @field:SerializedName("lenderPhoneNumber")
    val lenderPhone: String?,
    @field:SerializedName("contractType")
    val contractType: String?,
    @field:SerializedName("apr")
    val apr: String?,
    @field:SerializedName("firstPaymentDate")
    val firstPaymentDate: String?,
    @field:SerializedName("purchaseDate")
    val startDate: String?,
    @field:SerializedName("totalOfPayments")
    val totalOfPayments: String?,
    @field:SerializedName("amountFinanced")
    val amountFinanced: String?,
    @field:SerializedName("balloonAmount")
    val balloonAmount: String?,
    @field:SerializedName("administrator")
    val administrator: String?,
    @field:SerializedName("administratorPhoneNumber")
    val administratorPhoneNumber: String?,
    @field:SerializedName("administratorHours")
    val administratorHours: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails,
    HasFinanceContractDetails, HasFilingClaim, Parcelable {
    /**
     * Reads the eighteen strings by position only, so this order must match writeToParcel exactly;
     * a swap would silently shift values, such as vin landing in agreementHolder.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun getName(context: Context): String =
        context.getString(R.string.protection_menu_gap_agreement)

    /**
     * Seventeen positional arguments: the first four agreement fields, then six nulls, then
     * startDate as the eleventh argument, then six more nulls.
     */
    override fun getPolicyDetails() =
        PolicyDetails(
            agreementNumber,
            agreementHolder,
            vin,
            sellingDealer,
            null,
            null,
            null,
            null,
            null,
            null,
            startDate,
            null,
            null,
            null,
            null,
            null,
            null
        )

    /**
     * Claim contact details come entirely from the administrator's name, phone number and hours.
     */
    override fun getFilingClaim() =
        FilingClaim(administrator, administratorPhoneNumber, administratorHours)

    /**
     * startDate fills the seventh (purchase-date) slot, and administrator is passed again as the
     * last argument. termMiles is not part of this view.
     */
    override fun getFinanceContractDetails() =
        FinanceContractDetails(
            lenderName,
            lenderPhone,
            contractType,
            termMonths,
            apr,
            firstPaymentDate,
            startDate,
            totalOfPayments,
            amountFinanced,
            balloonAmount,
            administrator
        )

    /**
     * Writes the fields in the same order the Parcel constructor reads them; null strings pass
     * through writeString and come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(sellingDealer)
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(lenderName)
        parcel.writeString(lenderPhone)
        parcel.writeString(contractType)
        parcel.writeString(apr)
        parcel.writeString(firstPaymentDate)
        parcel.writeString(startDate)
        parcel.writeString(totalOfPayments)
        parcel.writeString(amountFinanced)
        parcel.writeString(balloonAmount)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Android finds the creator through the static field named CREATOR, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<GapProtection> {
        override fun createFromParcel(parcel: Parcel) = GapProtection(parcel)

        /**
         * Returns an array of nulls that the framework fills in itself.
         */
        override fun newArray(size: Int) = arrayOfNulls<GapProtection>(size)
    }
}
