/*
 * Wraps one image given as a Base64 string in a parcelable card; that string is the only value
 * written, and reading asserts it came back non-null.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Parcel
import android.os.Parcelable

data class Photo(val base64Image: String) : PhotoMapCard() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(base64Image)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            return Photo(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }
}
