/*
 * Describes a country by name, telephone calling code and two-letter code, parsed by Gson from the
 * name, telcc and alpha2 keys, and usable as a Parcelable. Equality and hashing use only code and
 * alpha2.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Country data model using country telephone codes
 */
data class Country(
    @SerializedName("name") var name: String?,
    @SerializedName("telcc") var code: Int = 0,
    @SerializedName("alpha2") var alpha2: String? = null
) : Parcelable {
    /**
     * Empty instance: name and alpha2 are null and code is 0.
     */
    constructor() : this(null, 0)

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * Name is ignored: Country("Canada", 1, "CA") equals Country(null, 1, "CA"), but not a country
     * with code 1 and alpha2 "US".
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val country = other as Country?

        if (code != country!!.code) return false
        return if (alpha2 != null)
                alpha2 == country.alpha2 else country.alpha2 == null
    }

    override fun hashCode(): Int {
        var result = code
        // Built from the same two fields as equals, so equal countries always hash alike.
        result = 31 * result + if (alpha2 != null) alpha2.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "Country{" +
                "alpha2='" + alpha2 + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", code=" + code +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order the Parcel constructor reads them; null strings are written
     * as they are, matching the nullable properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(code)
        dest.writeString(alpha2)
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
