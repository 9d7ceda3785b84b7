/*
 * Base parcelable model for a protection option holding its month and mile terms as trimmed
 * strings, parcelled as two strings in fixed order.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

open class ProtectionOption : Parcelable {

    var termOfMonths: String? = null
    var termOfMiles: String? = null

    constructor(termOfMonths: String?, termOfMiles: String?) {
        this.termOfMonths = termOfMonths?.trim()
        this.termOfMiles = termOfMiles?.trim()
    }

    /**
     * Open for a label per option; the base returns an empty string.
     */
    open fun getName(context: Context): String {
        return ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(termOfMonths)
        dest.writeString(termOfMiles)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProtectionOption> = object : Parcelable.Creator<ProtectionOption> {
            // Reads both strings in write order and always rebuilds a plain ProtectionOption,
            // never a subclass.
            override fun createFromParcel(source: Parcel): ProtectionOption =
                    ProtectionOption(source.readString(), source.readString())
            override fun newArray(size: Int): Array<ProtectionOption?> = arrayOfNulls(size)
        }
    }
}
