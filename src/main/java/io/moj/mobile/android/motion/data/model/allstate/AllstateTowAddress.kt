/*
 * Holds a tow destination's name and address, mapped to JSON by Gson and Parcelable so it can pass
 * between Android components. writeToParcel and CREATOR must keep the same field order: towName,
 * then towAddress.
 */
package io.moj.mobile.android.motion.data.model.allstate

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AllstateTowAddress(
        @SerializedName("towName") var towName: String? = null,
        @SerializedName("towAddress") var towAddress: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(towName)
        parcel.writeString(towAddress)
    }

    /**
     * 0 marks that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AllstateTowAddress> = object : Parcelable.Creator<AllstateTowAddress> {
            override fun createFromParcel(parcel: Parcel): AllstateTowAddress {
                // Kotlin evaluates arguments left to right, so the first string read becomes
                // towName, matching the write order.
                return AllstateTowAddress(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<AllstateTowAddress?> {
                return arrayOfNulls(size)
            }
        }
    }


}
