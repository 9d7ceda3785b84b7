/*
 * Carries four optional trip-interruption values as strings and moves them across an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in that same order, so the two must change
 * together.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class TripInterruption(
        val minDistance: String?,
        val lodgingRestaurantReimbursement: String?,
        val maxDuration: String?,
        val allowance: String?
) : Parcelable {
    /**
     * Reads the strings by position, so a null written for a field comes back as null for that
     * same field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(minDistance)
        parcel.writeString(lodgingRestaurantReimbursement)
        parcel.writeString(maxDuration)
        parcel.writeString(allowance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TripInterruption> {
        override fun createFromParcel(parcel: Parcel): TripInterruption {
            return TripInterruption(parcel)
        }

        override fun newArray(size: Int): Array<TripInterruption?> {
            return arrayOfNulls(size)
        }
    }
}
