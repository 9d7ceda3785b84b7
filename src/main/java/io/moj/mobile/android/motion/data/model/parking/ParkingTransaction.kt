/*
 * Holds one parking transaction's net and gross amounts, currency, timestamp and cancellation
 * reason. Gson fills it through the serialized names, and it passes between Android components as
 * a Parcelable. The timestamp is stored as the raw string and converted to and from epoch
 * milliseconds only through the accessor pair. Equality, hashing and parceling all work on that
 * stored string.
 */
package io.moj.mobile.android.motion.data.model.parking

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.utils.TimeUtils

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * The parameters only seed the mutable properties below.
 */
class ParkingTransaction(
        id: String? = null,
        netAmount: Double = 0.0,
        dateTime: String? = null,
        grossAmount: Double = 0.0,
        currency: String? = null,
        cancellationReason: String? = null
) : Parcelable {
    @SerializedName("Id")
    var id: String? = id

    @SerializedName("NetAmount")
    var netAmount: Double = netAmount

    /**
     * Kept internal as the timestamp string. Other code reads and writes it as milliseconds
     * through getDateTime and setDateTime.
     */
    @SerializedName("DateTime")
    internal var dateTime: String? = dateTime

    @SerializedName("GrossAmount")
    var grossAmount: Double = grossAmount

    @SerializedName("Currency")
    var currency: String? = currency

    @SerializedName("CancellationReason")
    var cancellationReason: String? = cancellationReason

    /**
     * Parses the stored string into epoch milliseconds. The !! throws NullPointerException when
     * the conversion returns null, so call it only once a timestamp is set.
     */
    fun getDateTime(): Long {
        return TimeUtils.convertTimestampToMillis(dateTime)!!
    }

    fun setDateTime(dateTime: Long) {
        this.dateTime = TimeUtils.convertMillisToTimestamp(dateTime)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParkingTransaction) return false

        // Doubles are compared with compareTo rather than ==, which stays consistent with
        // Double.hashCode: NaN equals NaN, and 0.0 differs from -0.0.
        other.netAmount.compareTo(netAmount).let { if (it != 0) return false }
        other.grossAmount.compareTo(grossAmount).let { if (it != 0) return false }
        if (id != other.id) return false
        if (dateTime != other.dateTime) return false
        if (currency != other.currency) return false
        return if (cancellationReason != other.cancellationReason) false else true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + netAmount.hashCode()
        result = 31 * result + (dateTime?.hashCode() ?: 0)
        result = 31 * result + grossAmount.hashCode()
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (cancellationReason?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order. Any change must be made in both places, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeDouble(netAmount)
        parcel.writeString(dateTime)
        parcel.writeDouble(grossAmount)
        parcel.writeString(currency)
        parcel.writeString(cancellationReason)
    }

    companion object CREATOR : Parcelable.Creator<ParkingTransaction> {
        override fun createFromParcel(source: Parcel) = ParkingTransaction(source.readString(), source.readDouble(),
                source.readString(), source.readDouble(), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<ParkingTransaction>(size)
    }
}
