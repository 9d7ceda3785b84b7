/*
 * Holds an X and Y float pair read from JSON and carried in parcels; both stay 0 when their keys
 * are missing.
 */
package io.moj.mobile.android.motion.data.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Point() : Parcelable {
    @SerializedName("X")
    var x: Float = 0f

    @SerializedName("Y")
    var y: Float = 0f

    /**
     * Reads x then y to match writeToParcel, because a parcel stores no field names and a swapped
     * order would swap the coordinates.
     */
    constructor(parcel: Parcel) : this() {
        x = parcel.readFloat()
        y = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            return Point(parcel)
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }
}
