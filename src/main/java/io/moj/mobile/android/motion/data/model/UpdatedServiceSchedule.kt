/*
 * Carries a list of completed items and a distance key through an Android Parcel. The list is
 * written as a count followed by each item, then the key, and the Parcel constructor reads them
 * back in that order.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Assisted Parcelable
 *
 */
data class UpdatedServiceSchedule(val completedItems: List<CompletedItem>, val distanceKey: Int) : Parcelable {
    /**
     * Reads the count first and then builds that many items with CompletedItem.createFromParcel,
     * so a count of zero gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().run { List(this) { CompletedItem.createFromParcel(parcel) } },
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(completedItems.size)
        completedItems.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(distanceKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdatedServiceSchedule> {
        override fun createFromParcel(parcel: Parcel): UpdatedServiceSchedule {
            return UpdatedServiceSchedule(parcel)
        }

        override fun newArray(size: Int): Array<UpdatedServiceSchedule?> {
            return arrayOfNulls(size)
        }
    }
}
