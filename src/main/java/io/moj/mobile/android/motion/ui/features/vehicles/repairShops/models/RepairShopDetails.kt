/*
 * Holds the extra data for a repair shop as parsed by Gson: amenities, picture URLs, a background
 * image, a phone number and a Schedule of opening hours. All of it is nullable and parcelable.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

import kotlinx.android.parcel.Parcelize

@Parcelize
class RepairShopDetails(
        @SerializedName(value = "Id", alternate = arrayOf("id"))
        internal val Id: String? = null,
        @SerializedName(value = "amenities", alternate = arrayOf("Amenities"))
        val amenities: Array<String>? = null,
        @SerializedName(value = "pictureUrls", alternate = arrayOf("PictureUrls"))
        val pictureUrls: Array<String>? = null,
        @SerializedName(value = "backgroundUrl", alternate = arrayOf("BackgroundUrl"))
        val backgroundUrl: String? = null,
        @SerializedName(value = "openingHours", alternate = arrayOf("OpeningHours"))
        val openingHours: Schedule? = null,
        @SerializedName(value = "phone", alternate = arrayOf("Phone"))
        val phone: String? = null
) : MojioObject, Parcelable {

    override fun getId(): String {
        // Throws NullPointerException if no id was parsed.
        return Id!!
    }
}
