/*
 * Body for setSellStatus that carries only the doNotShare flag, which Gson reads under either key
 * casing and which is parcelled as a single int.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa.network

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SellBody(
    @SerializedName(value = "doNotShare", alternate = ["DoNotShare"])
    val doNotShare: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SellBody> {
            override fun createFromParcel(parcel: Parcel): SellBody {
                return SellBody(parcel)
            }

            override fun newArray(size: Int): Array<SellBody?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Any nonzero int reads as true, matching the 1 for true and 0 for false that writeToParcel
     * writes.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (doNotShare) 1 else 0)
    }
}
