/*
 * Request body for a privacy request. It carries one privacyRequest string that Gson reads under
 * the camel-case or the capitalized key, and it can be passed between Android components as a
 * Parcelable.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa.network

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AccessBody(
    @SerializedName(value = "privacyRequest", alternate = ["PrivacyRequest"])
    val privacyRequest: String
) : Parcelable {

    companion object {

        /**
         * These are the intended values for privacyRequest, but the constructor accepts any
         * string.
         */
        const val CCPA_ACCESS = "Report"

        const val CCPA_DELETE = "Delete"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AccessBody> {
            override fun createFromParcel(parcel: Parcel): AccessBody {
                return AccessBody(parcel)
            }

            override fun newArray(size: Int): Array<AccessBody?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads back the single string that writeToParcel wrote. A null string read from the parcel
     * throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privacyRequest)
    }
}
