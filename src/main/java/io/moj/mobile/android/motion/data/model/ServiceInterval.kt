/*
 * Describes one service milestone: whether it is done, its distance key, and its service items,
 * all Parcelable. Fields are written and read in the same order, with the Boolean sent as an int.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class ServiceInterval(
    val completed: Boolean,
    val distanceKey: Int,
    val serviceItems: List<String>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel has no Boolean write here, so true becomes 1 and false 0; reading treats any
        // non-zero value as true.
        parcel.writeInt(if (completed) 1 else 0)
        parcel.writeInt(distanceKey)
        parcel.writeStringList(serviceItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceInterval> {
        override fun createFromParcel(parcel: Parcel): ServiceInterval {
            return ServiceInterval(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<ServiceInterval?> {
            return arrayOfNulls(size)
        }
    }
}
