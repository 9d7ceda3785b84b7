/*
 * Holds one completed item record with its odometer reading, and can be passed between Android
 * components as a Parcelable.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class CompletedItem(
    val dateCompleted: String,
    val itemId: String,
    val odometerUnit: String,
    val odometerValue: Int,
    val state: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the Parcel constructor's read order: three strings, an Int, then a
     * string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dateCompleted)
        dest.writeString(itemId)
        dest.writeString(odometerUnit)
        dest.writeInt(odometerValue)
        dest.writeString(state)
    }

    companion object CREATOR : Parcelable.Creator<CompletedItem> {
        override fun createFromParcel(parcel: Parcel): CompletedItem {
            return CompletedItem(parcel)
        }

        override fun newArray(size: Int): Array<CompletedItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each string read is asserted non-null with !!, so a parcel holding a null string throws
     * NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }
}
