/*
 * Parcelable card holding an image as a base64 string. The string is the parcel's only value, and
 * since base64Image is non-null, the !! on readString relies on a non-null string having been
 * written.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Parcel
import android.os.Parcelable

data class Photo(val base64Image: String) : GasStationCard() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(base64Image)
    }

    class Creator : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            return Photo(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = Creator()
    }
}
