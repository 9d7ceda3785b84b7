/*
 * Holds one tire and wheel protection agreement that Gson fills from JSON, and turns it into the
 * PolicyDetails, FilingClaim, Roadside and RentalCar objects that its interfaces ask for. The term
 * months and miles are also handed to the ProtectionOption constructor. The object can be passed
 * in a Parcel: writeToParcel writes all 21 strings in one fixed order, and CREATOR reads them back
 * in that same order, so both lists must change together.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

/**
 * Some JSON keys land in fields with other names: "purchaseDate" fills expirationDate,
 * "lienHolderName" fills lineHolder, and "expirationMiles" fills termMiles. Every field is a
 * nullable String, so a missing key simply leaves null.
 */
data class TireWheelProtection(

    @SerializedName("agreementNumber")
    val agreementNumber: String?,

    @SerializedName("agreementHolder")
    val agreementHolder: String?,

    @SerializedName("vin")
    val vin: String?,

    @SerializedName("sellingDealer")
    val sellingDealer: String?,

    @SerializedName("coveragePlan")
    val coveragePlan: String?,

    @SerializedName("deductible")
    val deductible: String?,

    @SerializedName("purchaseDate")
    val expirationDate: String?,

    @SerializedName("lienHolderName")
    val lineHolder: String?,

    @SerializedName("administrator")
    val administrator: String?,

    @SerializedName("administratorPhoneNumber")
    val administratorPhoneNumber: String?,

    @SerializedName("administratorHours")
    val administratorHours: String?,

    @SerializedName("termMonths")
    var termMonths: String?,

    @SerializedName("expirationMiles")
    var termMiles: String?,

    @SerializedName("roadsideAdministrator")
    val roadsideAdministrator: String?,

    @SerializedName("roadsideProvider")
    val roadsideProvider: String?,

    @SerializedName("roadsidePhoneNumber")
    val roadsidePhoneNumber: String?,

    @SerializedName("roadsideMaxAmount")
    val roadsideMaxAmount: String?,

    @SerializedName("rentalCarProvider")
    val rentalCarProvider: String?,

    @SerializedName("rentalCarPhoneNumber")
    val rentalCarPhoneNumber: String?,

    @SerializedName("rentalCarDailyMax")
    val rentalCarDailyMax: String?,

    @SerializedName("rentalCarMax")
    val rentalCarMax: String?
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim, HasRoadside, HasRentalCar, Parcelable {

    // The name comes from a string resource, so it follows the app's current locale and needs a
    // live Context.
    override fun getName(context: Context) = context.getString(R.string.protection_menu_tire_wheel_pdr_windshield)

    // termMonths and expirationDate pass through as the raw strings from JSON; no
    // parsing or validation happens here, so null or malformed values reach PolicyDetails as they
    // are.
    override fun getPolicyDetails() = PolicyDetails(
        agreementNumber = agreementNumber,
        agreementHolder = agreementHolder,
        vin = vin,
        sellingDealer = sellingDealer,
        termMonths = termMonths,
        coveragePlan = coveragePlan,
        deductible = deductible,
        expirationDate = expirationDate,
        lineHolder = lineHolder,
        administrator = administrator,
        termMiles = null, bumperToBumperExpDate = null, powertrainCoverageExpDate = null, startDate = null,
        endDate = null, lenderName = null, manufacturerCpo = null
    )

    // The claim administrator here is the same value as administrator in the policy details.
    override fun getFilingClaim() = FilingClaim(
        administrator = administrator,
        phoneNumber = administratorPhoneNumber,
        schedule = administratorHours
    )

    // Each roadside field is passed through unchanged, and a null stays null.
    override fun getRoadside() = Roadside(
        administrator = roadsideAdministrator,
        provider = roadsideProvider,
        phoneNumber = roadsidePhoneNumber,
        maxPerServiceCall = roadsideMaxAmount
    )

    // rentalCarMax becomes maxPerClaim, and rentalCarDailyMax becomes dailyMax, both as raw
    // strings.
    override fun getRentalCar() = RentalCar(
        provider = rentalCarProvider,
        phoneNumber = rentalCarPhoneNumber,
        dailyMax = rentalCarDailyMax,
        maxPerClaim = rentalCarMax
    )

    // Every field is written with writeString, which accepts null, so a null property reads back
    // as null. The flags argument is not used.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(sellingDealer)
        parcel.writeString(coveragePlan)
        parcel.writeString(deductible)
        parcel.writeString(expirationDate)
        parcel.writeString(lineHolder)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
        // termMonths and termMiles are vars, so the values written are the current ones, including
        // any reassignment made after construction.
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(roadsideAdministrator)
        parcel.writeString(roadsideProvider)
        parcel.writeString(roadsidePhoneNumber)
        parcel.writeString(roadsideMaxAmount)
        parcel.writeString(rentalCarProvider)
        parcel.writeString(rentalCarPhoneNumber)
        parcel.writeString(rentalCarDailyMax)
        parcel.writeString(rentalCarMax)
    }

    // The companion is named CREATOR because Android finds the Parcelable creator by that static
    // field name.
    companion object CREATOR : Parcelable.Creator<TireWheelProtection> {
        override fun createFromParcel(parcel: Parcel): TireWheelProtection {
            // Kotlin evaluates named arguments in the order they are written at the call site. The
            // readString calls therefore consume the parcel in this listed order, which must match
            // writeToParcel and not the constructor's order. For example, swapping the
            // coveragePlan and deductible lines would give each field the other's value.
            return TireWheelProtection(
                    agreementNumber = parcel.readString(),
                    agreementHolder = parcel.readString(),
                    vin = parcel.readString(),
                    sellingDealer = parcel.readString(),
                    coveragePlan = parcel.readString(),
                    deductible = parcel.readString(),
                    expirationDate = parcel.readString(),
                    lineHolder = parcel.readString(),
                    administrator = parcel.readString(),
                    administratorPhoneNumber = parcel.readString(),
                    administratorHours = parcel.readString(),
                    termMonths = parcel.readString(),
                    termMiles = parcel.readString(),
                    roadsideAdministrator = parcel.readString(),
                    roadsideProvider = parcel.readString(),
                    roadsidePhoneNumber = parcel.readString(),
                    roadsideMaxAmount = parcel.readString(),
                    rentalCarProvider = parcel.readString(),
                    rentalCarPhoneNumber = parcel.readString(),
                    rentalCarDailyMax = parcel.readString(),
                    rentalCarMax = parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, which the framework then fills
         * in.
         */
        override fun newArray(size: Int): Array<TireWheelProtection?> {
            return arrayOfNulls(size)
        }
    }
}
