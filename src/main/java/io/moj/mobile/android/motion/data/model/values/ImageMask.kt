/*
 * Describes a rectangle by its center point, width and height, read from JSON under the Gson names
 * and passed between Android components as a Parcelable. The parcel constructor reads fields in
 * the exact order writeToParcel writes them, and the nested Point goes through its own Parcelable
 * code.
 */
package io.moj.mobile.android.motion.data.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ImageMask() : Parcelable {
    @SerializedName("CenterPoint")
    var centerPoint: Point? = null

    @SerializedName("Width")
    var width: Float = 0f

    @SerializedName("Height")
    var height: Float = 0f

    constructor(parcel: Parcel) : this() {
        // The Point class loader lets the framework rebuild the nested Point, and a centerPoint
        // written as null comes back as null.
        centerPoint = parcel.readParcelable(Point::class.java.classLoader)
        width = parcel.readFloat()
        height = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(centerPoint, flags)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageMask> {
        override fun createFromParcel(parcel: Parcel): ImageMask {
            return ImageMask(parcel)
        }

        override fun newArray(size: Int): Array<ImageMask?> {
            return arrayOfNulls(size)
        }
    }
}
