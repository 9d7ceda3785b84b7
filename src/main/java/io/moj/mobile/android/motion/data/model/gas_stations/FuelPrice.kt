/*
 * Holds one fuel grade's price entry as read from JSON and lets it travel through an Android
 * Parcel. The write and read sides must keep the same order: id, a 0/1 flag then the grade's
 * constant name, a 0/1 flag then the nested Price, then timestamp.
 */
package io.moj.mobile.android.motion.data.model.gas_stations

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FuelPrice(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: SortByProduct? = null,
    @SerializedName("price") val price: Price? = null,
    @SerializedName("timestamp") val timestamp: String? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<FuelPrice> {
        override fun createFromParcel(parcel: Parcel): FuelPrice {
            // Reads fields in exactly the order writeToParcel wrote them; the grade comes back
            // through valueOf on the constant name, so a name with no matching constant throws
            // instead of giving null.
            return FuelPrice(
                parcel.readString(),
                if (parcel.readInt() != 0)
                    SortByProduct.valueOf(parcel.readString()!!)
                else
                    null,
                if (parcel.readInt() != 0)
                    Price.createFromParcel(parcel)
                else
                    null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FuelPrice?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The flag comes first so the reader knows whether a name string follows; 0 stands for a
        // null grade.
        name?.let {
            parcel.writeInt(1)
            parcel.writeString(name.name)
        } ?: parcel.writeInt(0)
        price?.let {
            parcel.writeInt(1)
            // Price is written inline, not as a Parcelable with class info, which is why the
            // reader calls Price.createFromParcel directly.
            price.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(timestamp)
    }
}
