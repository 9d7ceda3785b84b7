/*
 * Carries rental car coverage as four nullable strings and makes it Parcelable so it can be passed
 * in an Intent or Bundle. writeToParcel and createFromParcel must use the same field order
 * (provider, phone number, daily max, max per claim), or values land in the wrong fields.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class RentalCar(
    val provider: String?,
    val phoneNumber: String?,
    val dailyMax: String?,
    val maxPerClaim: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        parcel.writeString(phoneNumber)
        parcel.writeString(dailyMax)
        parcel.writeString(maxPerClaim)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android's Parcelable loading looks for a static field with exactly
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<RentalCar> {
        override fun createFromParcel(parcel: Parcel): RentalCar {
            return RentalCar(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RentalCar?> {
            return arrayOfNulls(size)
        }
    }
}
