/*
 * Parcelable card holding one map position for the station pager. writeToParcel writes the LatLng,
 * and Creator reads it back through LatLng.CREATOR in the same order; CREATOR is a static field so
 * Android can find it.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

data class Location(val latLng: LatLng) : GasStationCard() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        latLng.writeToParcel(dest, 0)
    }

    class Creator : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(LatLng.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = Creator()
    }
}
