/*
 * Models one extended vehicle protection plan as read from JSON through Gson's serialized names,
 * with every value kept as a nullable string. The getters regroup those flat fields into the
 * smaller section objects that the implemented interfaces ask for. The plan also travels between
 * Android components as a Parcelable: writeToParcel and CREATOR must handle the 27 fields in
 * exactly the same order, because a parcel stores values by position, not by name.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

/**
 * Term months and miles go to ProtectionOption once, when the object is constructed. Assigning
 * these var properties later changes only this class's fields, not what the superclass already
 * received.
 */
data class ExtendedWarrantyProtection(
    @SerializedName("agreementNumber") val agreementNumber: String?,
    @SerializedName("agreementHolder") val agreementHolder: String?,
    @SerializedName("vin") val vin: String?,
    @SerializedName("sellingDealer") val sellingDealer: String?,
    @SerializedName("coveragePlan") val coveragePlan: String?,
    @SerializedName("deductible") val deductible: String?,
    @SerializedName("startDate") val startDate: String?,
    @SerializedName("endDate") val endDate: String?,
    @SerializedName("lenderName") val lenderName: String?,
    @SerializedName("manufacturerCpo") val manufacturerCpo: String?,
    @SerializedName("roadsideAdministrator") val roadsideAdministrator: String?,
    @SerializedName("roadsideProvider") val roadsideProvider: String?,
    @SerializedName("roadsidePhoneNumber") val roadsidePhoneNumber: String?,
    @SerializedName("roadsideMaxClaimAmount") val roadsideMaxAmount: String?,
    @SerializedName("rentalCarPreferredProvider") val rentalCarProvider: String?,
    @SerializedName("rentalCarPhoneNumber") val rentalCarPhoneNumber: String?,
    @SerializedName("rentalCarDailyMax") val rentalCarDailyMax: String?,
    @SerializedName("rentalCarMaxClaim") val rentalCarMax: String?,
    @SerializedName("termMonths") var termMonths: String?,
    @SerializedName("expirationMiles") var termMiles: String?,
    @SerializedName("administrator") val administrator: String?,
    @SerializedName("administratorPhoneNumber") val administratorPhoneNumber: String?,
    @SerializedName("administratorHours") val administratorHours: String?,
    @SerializedName("tripAllowance") val tripAllowance: String?,
    @SerializedName("tripMaxDuration") val tripMaxDuration: String?,
    @SerializedName("tripMinDistance") val tripMinDistance: String?,
    @SerializedName("lodgingRestaurantReimbursement") val lodgingRestaurantReimbursement: String?,
) : ProtectionOption(termMonths, termMiles), HasPolicyDetails, HasFilingClaim,
    HasRoadside, HasRentalCar, HasTripInterruption, Parcelable {
    // Every instance returns the same localized label, whatever data it holds.
    override fun getName(context: Context): String =
        context.getString(R.string.protection_menu_extended_vehicle_protection_plan)

    // Fields this type of protection doesn't carry are passed as null
    override fun getPolicyDetails(): PolicyDetails = PolicyDetails(
        agreementNumber,
        agreementHolder,
        vin,
        sellingDealer,
        termMonths,
        termMiles,
        coveragePlan,
        null,
        null,
        deductible,
        startDate,
        null,
        null,
        null,
        endDate,
        lenderName,
        manufacturerCpo,
    )

    // A new FilingClaim is built on every call from the three administrator fields.
    override fun getFilingClaim(): FilingClaim = FilingClaim(administrator, administratorPhoneNumber, administratorHours)

    // The max amount comes from the JSON key roadsideMaxClaimAmount, even though the property has
    // a shorter name.
    override fun getRoadside(): Roadside = Roadside(
        roadsideAdministrator,
        roadsideProvider,
        roadsidePhoneNumber,
        roadsideMaxAmount,
    )

    // Provider and max claim are read from the keys rentalCarPreferredProvider and
    // rentalCarMaxClaim.
    override fun getRentalCar(): RentalCar = RentalCar(
        rentalCarProvider,
        rentalCarPhoneNumber,
        rentalCarDailyMax,
        rentalCarMax,
    )

    // These arguments do not follow field declaration order, because they are positional and must
    // match the order of TripInterruption's constructor parameters.
    override fun getTripInterruption(): TripInterruption = TripInterruption(
        tripMinDistance,
        lodgingRestaurantReimbursement,
        tripMaxDuration,
        tripAllowance,
    )

    // Fields are written in constructor declaration order, so createFromParcel can pass each
    // readString result straight into the constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so absent JSON values survive the round trip as null.
        parcel.writeString(agreementNumber)
        parcel.writeString(agreementHolder)
        parcel.writeString(vin)
        parcel.writeString(sellingDealer)
        parcel.writeString(coveragePlan)
        parcel.writeString(deductible)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(lenderName)
        parcel.writeString(manufacturerCpo)
        parcel.writeString(roadsideAdministrator)
        parcel.writeString(roadsideProvider)
        parcel.writeString(roadsidePhoneNumber)
        parcel.writeString(roadsideMaxAmount)
        parcel.writeString(rentalCarProvider)
        parcel.writeString(rentalCarPhoneNumber)
        parcel.writeString(rentalCarDailyMax)
        parcel.writeString(rentalCarMax)
        // termMiles here holds the value from the JSON key expirationMiles.
        parcel.writeString(termMonths)
        parcel.writeString(termMiles)
        parcel.writeString(administrator)
        parcel.writeString(administratorPhoneNumber)
        parcel.writeString(administratorHours)
        parcel.writeString(tripAllowance)
        parcel.writeString(tripMaxDuration)
        parcel.writeString(tripMinDistance)
        parcel.writeString(lodgingRestaurantReimbursement)
    }

    // The companion is named CREATOR because Android's Parcelable mechanism finds the creator
    // through a static field with that name.
    companion object CREATOR : Parcelable.Creator<ExtendedWarrantyProtection> {
        /**
         * Reads exactly 27 strings, one for each write in writeToParcel. If the counts differ,
         * every later field is shifted.
         */
        override fun createFromParcel(parcel: Parcel): ExtendedWarrantyProtection {
            // The first read fills agreementNumber and the last fills
            // lodgingRestaurantReimbursement, matching the write order.
            return ExtendedWarrantyProtection(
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
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for the Parcel framework to
         * fill.
         */
        override fun newArray(size: Int): Array<ExtendedWarrantyProtection?> {
            return arrayOfNulls(size)
        }
    }
}
