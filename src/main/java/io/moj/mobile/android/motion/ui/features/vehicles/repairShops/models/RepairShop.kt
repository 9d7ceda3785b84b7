/*
 * Models a repair shop that Gson parses from camel-case or capitalized keys, which is also
 * parcelable. Every field is nullable, so readers must handle missing values. The class itself
 * checks only the id and the coordinates, which its two methods turn into an identifier and a map
 * position.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models

import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RepairShop(
        @SerializedName(value = "id", alternate = arrayOf("Id"))
        internal val Id: String? = null,
        @SerializedName(value = "name", alternate = arrayOf("Name"))
        val name: String? = null,
        @SerializedName(value = "latitude", alternate = arrayOf("Latitude", "lat", "Lat"))
        val lat: Double? = null,
        @SerializedName(value = "longitude", alternate = arrayOf("Longitude", "lng", "Lng"))
        val lng: Double? = null,
        @SerializedName(value = "distanceKilometers", alternate = arrayOf("DistanceKilometers"))
        val distance: Double? = null,
        @SerializedName(value = "address", alternate = arrayOf("Address"))
        val address: String? = null,
        @SerializedName(value = "averageRating", alternate = arrayOf("AverageRating"))
        val averageRating: Double? = null,
        @SerializedName(value = "ratingCount", alternate = arrayOf("RatingCount"))
        val ratingCount: Int? = null) : MojioObject, Parcelable {

    override fun getId(): String {
        // Throws NullPointerException when the JSON carried no id.
        return Id!!
    }

    fun toLatLng(): LatLng? {
        // Gives null if either coordinate is missing; for example, lat 49.2 with lng null returns
        // null rather than a half-built position.
        return if (lat == null || lng == null) null else LatLng(lat, lng)
    }
}
