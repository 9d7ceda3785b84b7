/*
 * Describes a photo loaded from a URL, with its page width fraction, corner radius and side
 * margins, as a parcelable card. The five values are written and read in one fixed order; changing
 * one side without the other would shift every later field.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Parcel
import android.os.Parcelable

data class PhotoURL(
    val url: String,
    val widthScale: Float = PICTURES_SCALE_WIDTH,
    val radius: Float = 8f,
    val marginRight: Float = 10f,
    val marginLeft: Float = 0f
) : PhotoMapCard() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeFloat(widthScale)
        parcel.writeFloat(radius)
        parcel.writeFloat(marginRight)
        parcel.writeFloat(marginLeft)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PhotoURL> {
        override fun createFromParcel(parcel: Parcel): PhotoURL {
            return PhotoURL(
                url = parcel.readString()!!,
                widthScale = parcel.readFloat(),
                radius = parcel.readFloat(),
                marginRight = parcel.readFloat(),
                marginLeft = parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<PhotoURL?> {
            return arrayOfNulls(size)
        }
    }
}
