/*
 * Holds one service item as an id and message pair and lets Android parcel it. The private parcel
 * constructor reads the two strings in the same order that writeToParcel writes them, and CREATOR
 * is what Android uses to rebuild the item.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Models a service item part of a service schedule
 */
data class ServiceItem(
        val itemId: String,
        val message: String
) : Parcelable {
    /**
     * Both reads use !!, so a parcel with a null string in either slot throws instead of building
     * an item.
     */
    private constructor(parcel: Parcel) : this(
            itemId = parcel.readString()!!,
            message = parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceItem> {
            override fun createFromParcel(parcel: Parcel): ServiceItem {
                return ServiceItem(parcel)
            }

            override fun newArray(size: Int): Array<ServiceItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
