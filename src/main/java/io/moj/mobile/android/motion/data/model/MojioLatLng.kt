/*
 * A Serializable coordinate pair that accepts capitalized or lowercase JSON keys and converts to
 * and from a Maps LatLng.
 */
package io.moj.mobile.android.motion.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MojioLatLng(@SerializedName(value = "Latitude", alternate = ["latitude"]) var latitude: Double = 0.0, @SerializedName(value = "Longitude", alternate = ["longitude"]) var longitude: Double = 0.0) : Serializable {
    /**
     * A null LatLng yields (0.0, 0.0).
     */
    constructor(latLng: LatLng?) : this(latLng?.latitude ?: .0, latLng?.longitude ?: .0) {}

    /**
     * Builds a new LatLng on every access.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)
}
