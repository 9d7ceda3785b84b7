/*
 * Holds three optional text values for vehicle location assistance and lets Android pass them
 * between components in a Parcel. writeToParcel writes them in declaration order and CREATOR reads
 * them back in that same order, so the two must change together.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleLocationAssistance(
    val administrator: String?,
    val phoneNumber: String?,
    val schedule: String?) : Parcelable {

    override fun describeContents(): Int {
        // No field is a file descriptor, so no content flags are reported.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(administrator)
        parcel.writeString(phoneNumber)
        parcel.writeString(schedule)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VehicleLocationAssistance> = object : Parcelable.Creator<VehicleLocationAssistance> {

            override fun createFromParcel(parcel: Parcel): VehicleLocationAssistance {
                return VehicleLocationAssistance(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<VehicleLocationAssistance?> {
                return arrayOfNulls(size)
            }
        }
    }
}
