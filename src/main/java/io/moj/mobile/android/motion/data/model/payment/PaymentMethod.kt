/*
 * Holds one saved payment card, filled by Gson from JSON and passed between Android components as
 * a Parcel. Each JSON key is accepted in PascalCase or camelCase through the alternate names.
 * writeToParcel and CREATOR.createFromParcel rely on one shared field order. The local _id lives
 * outside the constructor, so it is never parcelled, and equals, hashCode and copy ignore it.
 */
package io.moj.mobile.android.motion.data.model.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

/**
 * The eleven constructor properties are the ones compared by equals and hashCode, carried by copy,
 * printed by toString and written to a Parcel.
 */
data class PaymentMethod(
    @field:SerializedName(
        value = "Id",
        alternate = ["id"]
    ) private var id: String? = null,
    @field:SerializedName(
        value = "PaymentGatewayType",
        alternate = ["paymentGatewayType"]
    ) var paymentGatewayType: String? = null,
    @field:SerializedName(
        value = "CreditCardType",
        alternate = ["creditCardType"]
    ) var creditCardType: String? = null,
    @field:SerializedName(
        value = "IsDefault",
        alternate = ["isDefault"]
    ) var isDefault: Boolean = false,
    @field:SerializedName(
        value = "MaskedNumber",
        alternate = ["maskedNumber"]
    ) var maskedNumber: String? = null,
    @field:SerializedName(
        value = "IsExpired",
        alternate = ["isExpired"]
    ) var isExpired: Boolean = false,
    @field:SerializedName(
        value = "ImageUrl",
        alternate = ["imageUrl"]
    ) var imageUrl: String? = null,
    @field:SerializedName(
        value = "ExpiryMonth",
        alternate = ["expiryMonth"]
    ) var expiryMonth: String? = null,
    @field:SerializedName(
        value = "ExpiryYear",
        alternate = ["expiryYear"]
    ) var expiryYear: String? = null,
    @field:SerializedName(
        value = "CountryCode",
        alternate = ["countryCode"]
    ) var countryCode: String? = null,
    @field:SerializedName(
        value = "ZipCode",
        alternate = ["zipCode"]
    ) var zipCode: String? = null
) : Parcelable, MojioObject {
    /** The local row key of the database; the server's id is [getId]. */
    private var _id: Long? = null

    /**
     * The id is held in the private `id` so that this explicit getter can implement
     * `MojioObject.getId()`.
     */
    override fun getId(): String? {
        return id
    }

    /**
     * Since the backing field is private, this setter and copy are the only ways to change the
     * server id from outside the class.
     */
    fun setId(id: String?) {
        this.id = id
    }

    override fun toString(): String {
        // Lists the same eleven values as the parcel, leaving out _id.
        return "PaymentMethod(id=$id, paymentGatewayType=$paymentGatewayType, creditCardType=$creditCardType, isDefault=$isDefault, maskedNumber=$maskedNumber, isExpired=$isExpired, imageUrl=$imageUrl, expiryMonth=$expiryMonth, expiryYear=$expiryYear, countryCode=$countryCode, zipCode=$zipCode)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every value is written positionally, and most are strings, so swapping two writeString
        // calls here without the matching reads would silently swap those fields after
        // unparcelling.
        parcel.writeString(id)
        parcel.writeString(paymentGatewayType)
        parcel.writeString(creditCardType)
        // Booleans go out as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeString(maskedNumber)
        parcel.writeInt(if (isExpired) 1 else 0)
        parcel.writeString(imageUrl)
        parcel.writeString(expiryMonth)
        parcel.writeString(expiryYear)
        parcel.writeString(countryCode)
        parcel.writeString(zipCode)
    }

    override fun describeContents(): Int {
        // Zero means the parcelled contents hold no file descriptors.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMethod> {
            override fun createFromParcel(parcel: Parcel): PaymentMethod {
                // Arguments are read in constructor order, matching writeToParcel; for example,
                // the fourth value read is the int for isDefault. _id is not restored, so it stays
                // null on the new object.
                return PaymentMethod(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PaymentMethod?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
}
