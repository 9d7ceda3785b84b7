/*
 * Describes an area by latitude and longitude plus an optional radius and an optional polygon
 * string, mapped from JSON and carried in parcels. The hand-written Creator is exposed as a static
 * CREATOR field through @JvmField so the framework can find it.
 */
package io.moj.mobile.android.motion.data.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Region(
    @SerializedName("Latitude")
    var lat: Double,

    @SerializedName("Longitude")
    var lng: Double,

    @SerializedName("Radius")
    var radius: Float?,

    @SerializedName("Polygon")
    var polygon: String?
) : Parcelable {

    /**
     * Yields a region at 0, 0; radius starts at 0f here rather than null, so it is written with
     * the present flag.
     */
    constructor() : this(
        lat = 0.0,
        lng = 0.0,
        radius = 0.0f,
        polygon = null
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Region> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeDouble(lat)
            writeDouble(lng)
            // A nullable Float has no direct parcel form, so an int flag comes first and
            // createFromParcel reads it to decide whether a float follows; radius 50f writes 1
            // then 50.0, while null writes only 0.
            radius?.let {
                writeInt(1)
                writeFloat(it)
            } ?: writeInt(0)
            // writeString accepts null and readString returns it as null, so polygon needs no
            // flag.
            writeString(polygon)
        }
    }

    class Creator : Parcelable.Creator<Region> {
        override fun createFromParcel(parcel: Parcel): Region {
            return Region(
                lat = parcel.readDouble(),
                lng = parcel.readDouble(),
                radius = if (parcel.readInt() != 0) {
                    parcel.readFloat()
                } else {
                    null
                },
                polygon = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Region?> = arrayOfNulls(size)
    }
}
