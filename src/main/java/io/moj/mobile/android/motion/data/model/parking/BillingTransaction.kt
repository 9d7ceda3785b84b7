package io.moj.mobile.android.motion.data.model.parking

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.utils.TimeUtils

data class BillingTransaction(
    @SerializedName("Id")
    var id: String? = null,
    @SerializedName("CreatedAt")
    internal var createdAt: String? = null,
    @SerializedName("Amount")
    var amount: Double = 0.toDouble(),
    @SerializedName("CurrencyCode")
    var currencyCode: String? = null,
    @SerializedName("PaymentMethodToken")
    var paymentMethodToken: String? = null,
    @SerializedName("Status")
    var status: String? = null
) : Parcelable {

    /**
     * Throws NullPointerException whenever the conversion returns null, so callers need a
     * createdAt value that TimeUtils can parse.
     */
    fun getCreatedAt(): Long {
        return TimeUtils.convertTimestampToMillis(createdAt)!!
    }

    fun setCreatedAt(createdAt: Long) {
        this.createdAt = TimeUtils.convertMillisToTimestamp(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the parcel format: Creator reads id, createdAt, amount, currency code, token
     * and status back by position, so reordering or adding a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createdAt)
        parcel.writeDouble(amount)
        parcel.writeString(currencyCode)
        parcel.writeString(paymentMethodToken)
        parcel.writeString(status)
    }

    class Creator : Parcelable.Creator<BillingTransaction> {
        override fun createFromParcel(`in`: Parcel): BillingTransaction {
            return BillingTransaction(
                `in`.readString(),
                `in`.readString(),
                `in`.readDouble(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<BillingTransaction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BillingTransaction> = Creator()
    }
}
