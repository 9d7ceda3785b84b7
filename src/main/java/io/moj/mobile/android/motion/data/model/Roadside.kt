/*
 * Carries roadside assistance coverage as four nullable strings and makes it Parcelable for
 * passing between Android components. The order written in writeToParcel (administrator, provider,
 * phone number, max per service call) must match the constructor order that createFromParcel reads
 * back.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class Roadside(
    val administrator: String?,
    val provider: String?,
    val phoneNumber: String?,
    val maxPerServiceCall: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(administrator)
        parcel.writeString(provider)
        parcel.writeString(phoneNumber)
        parcel.writeString(maxPerServiceCall)
    }

    override fun describeContents(): Int {
        // Returns 0 because none of the fields is a file descriptor.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Roadside> {
        override fun createFromParcel(parcel: Parcel): Roadside {
            return Roadside(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Roadside?> {
            return arrayOfNulls(size)
        }
    }
}
