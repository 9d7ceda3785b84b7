/*
 * Holds a claim's administrator, phone number and schedule, and flattens them into a Parcel as
 * three nullable strings. createFromParcel reads them back in the same order, so adding a field
 * means changing both methods together.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class FilingClaim(
    val administrator: String?,
    val phoneNumber: String?,
    val schedule: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(administrator)
            writeString(phoneNumber)
            writeString(schedule)
        }
    }

    companion object CREATOR : Parcelable.Creator<FilingClaim> {

        override fun createFromParcel(parcel: Parcel): FilingClaim {
            return with(parcel) {
                FilingClaim(readString(), readString(), readString())
            }
        }

        override fun newArray(size: Int): Array<FilingClaim?> {
            return arrayOfNulls(size)
        }
    }
}
