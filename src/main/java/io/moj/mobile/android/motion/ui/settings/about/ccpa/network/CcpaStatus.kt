/*
 * Privacy status that getCcpaStatus returns. Gson fills its two flags from either camel-case or
 * capitalized keys, and the object can also travel as a Parcelable.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa.network

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CcpaStatus(
    @SerializedName(value = "doNotShare", alternate = ["DoNotShare"])
    val doNotShare: Boolean,
    @SerializedName(value = "crashAnalyticsOptOut", alternate = ["CrashAnalyticsOptOut"])
    val crashAnalyticsOptOut: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CcpaStatus> {
            override fun createFromParcel(parcel: Parcel): CcpaStatus {
                return CcpaStatus(parcel)
            }

            override fun newArray(size: Int): Array<CcpaStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads two ints in the same order writeToParcel writes them, so swapping either side would
     * exchange the flags; any nonzero value reads as true.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes each boolean as 1 or 0, in the field order the private constructor expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (doNotShare) 1 else 0)
        parcel.writeInt(if (crashAnalyticsOptOut) 1 else 0)
    }
}
