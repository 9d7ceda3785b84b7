/*
 * Holds a map point, an optional marker image, an optional address and two display flags as one
 * parcelable card. Writing and reading must follow the same field order, so a new field has to go
 * into both writeToParcel and createFromParcel at the same spot.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

data class MapLocation(
    val location: LatLng,
    val markerBitmap: Bitmap?,
    val address: String? = null,
    val openNavigationApp: Boolean = false,
    val isMapViewRounded: Boolean = false) : PhotoMapCard() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            location.writeToParcel(this, 0)
            // A 1 or 0 marker comes first so the reader knows whether bitmap data follows.
            if (markerBitmap != null) {
                writeInt(1)
                markerBitmap.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            writeString(address)
            // Booleans are written as 1 or 0, and reading treats any non-zero value as true.
            writeInt(if (openNavigationApp) 1 else 0)
            writeInt(if (isMapViewRounded) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MapLocation> {
        override fun createFromParcel(parcel: Parcel): MapLocation {
            return MapLocation(
                location = LatLng.CREATOR.createFromParcel(parcel),
                markerBitmap = if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
                address = parcel.readString(),
                openNavigationApp = parcel.readInt() != 0,
                isMapViewRounded = parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MapLocation?> {
            return arrayOfNulls(size)
        }
    }
}
