/*
 * Holds a fuel price amount and its currency. It is written to a Parcel as a 0/1 flag, then the
 * float only when the value exists, then the currency string; FuelPrice embeds this layout inline
 * by calling these methods directly.
 */
package io.moj.mobile.android.motion.data.model.gas_stations

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("value") val value: Float? = null,
    @SerializedName("currency") val currency: String? = null
): Parcelable {

    companion object CREATOR: Parcelable.Creator<Price> {
        override fun createFromParcel(parcel: Parcel): Price {
            // The flag is read before the float so a null value takes up no float slot, matching
            // writeToParcel.
            return Price(
                if (parcel.readInt() != 0)
                    parcel.readFloat()
                else
                    null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        value?.let {
            parcel.writeInt(1)
            parcel.writeFloat(value)
        }  ?: parcel.writeInt(0)
        parcel.writeString(currency)
    }
}
