/*
 * Holds one parking reservation as Gson reads it from the API and lets it pass between Android
 * components as a Parcelable. Start and end times stay as the API's timestamp strings, and the
 * accessor methods convert them to and from epoch millis through TimeUtils. writeToParcel and the
 * nested Creator work as a pair: the creator reads values back in exactly the order they were
 * written, with an int flag before each nullable non-string field.
 */
package io.moj.mobile.android.motion.data.model.parking

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.utils.TimeUtils

open class ParkingReservation(
    internal var _id: Long? = null,
    @SerializedName("Id")
    internal var Id: String? = null,
    @SerializedName("ParkingLocationId")
    var parkingLocationId: String? = null,
    @SerializedName("ParkingLocation")
    var parkingPop: Pop? = null,
    @SerializedName("ReservationId")
    var reservationId: String? = null,
    @SerializedName("UserId")
    var userId: String? = null,
    @SerializedName("ParkingPass")
    var parkingPass: String? = null,
    @SerializedName("QrCode")
    var qrCode: String? = null,
    @SerializedName("Confirmation")
    var confirmationCode: String? = null,
    @SerializedName("GateCode")
    var gateCode: String? = null,
    @SerializedName("ProviderLogo")
    var providerLogo: String? = null,
    @SerializedName("ExpectedStartTimestamp")
    internal var startTimestamp: String? = null,
    @SerializedName("ExpectedEndTimestamp")
    internal var endTimestamp: String? = null,
    @SerializedName("TermsAndConditionsUrl")
    var termsAndConditionsUrl: String? = null,
    @SerializedName("CancellationPolicy")
    var cancellationPolicy: CancellationPolicy? = null,
    @SerializedName("ParkingProviderTransaction")
    var providerTransaction: ParkingTransaction? = null,
    @SerializedName("BillingTransaction")
    var billingTransaction: BillingTransaction? = null,
    @SerializedName("ParkingExtendedByReservationId")
    var parkingExtendedByReservationId: String? = null
) : MojioObject, Parcelable {

    override fun getId(): String {
        // Precondition: Id must be set, since the !! assertion throws NullPointerException when it
        // is null.
        return Id!!
    }

    fun setId(id: String) {
        Id = id
    }

    // Timestamps are stored as API strings and exposed as epoch millis
    fun getStartTimestamp(): Long {
        // Throws NullPointerException if the timestamp string is unset or TimeUtils returns null
        // for it; the setter below replaces the stored string rather than keeping the Long.
        return TimeUtils.convertTimestampToMillis(startTimestamp)!!
    }

    fun setStartTimestamp(startTimestamp: Long) {
        this.startTimestamp = TimeUtils.convertMillisToTimestamp(startTimestamp)
    }

    fun getEndTimestamp(): Long {
        return TimeUtils.convertTimestampToMillis(endTimestamp)!!
    }

    fun setEndTimestamp(endTimestamp: Long) {
        this.endTimestamp = TimeUtils.convertMillisToTimestamp(endTimestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here has a matching read at the same position in Creator.createFromParcel;
     * adding, removing or reordering a field on one side only shifts all later reads onto the
     * wrong values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A nullable Long cannot be written directly, so a 1 or 0 flag comes first; for example
        // _id = 42 writes 1 then 42, while null writes only 0.
        if (_id != null) {
            dest.writeInt(1)
            dest.writeLong(_id!!)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(Id)
        dest.writeString(parkingLocationId)
        // Written through Java serialization, so the runtime Pop instance must be Serializable, as
        // ParkingPop is.
        dest.writeSerializable(parkingPop)
        dest.writeString(reservationId)
        dest.writeString(userId)
        dest.writeString(parkingPass)
        dest.writeString(qrCode)
        dest.writeString(confirmationCode)
        dest.writeString(gateCode)
        dest.writeString(providerLogo)
        // The raw API strings are parcelled rather than millis, so no conversion happens on either
        // side of the round trip.
        dest.writeString(startTimestamp)
        dest.writeString(endTimestamp)
        dest.writeString(termsAndConditionsUrl)

        // Nested parcelables use the same flag scheme and write their own fields inline, which
        // their CREATOR then reads back.
        if (cancellationPolicy != null) {
            dest.writeInt(1)
            cancellationPolicy!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (providerTransaction != null) {
            dest.writeInt(1)
            providerTransaction!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (billingTransaction != null) {
            dest.writeInt(1)
            billingTransaction!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(parkingExtendedByReservationId)
    }

    class Creator : Parcelable.Creator<ParkingReservation> {

        override fun createFromParcel(source: Parcel): ParkingReservation {
            // Constructor arguments are evaluated left to right, which keeps these reads in the
            // same order as writeToParcel.
            return ParkingReservation(
                if (source.readInt() != 0) {
                    source.readLong()
                } else {
                    null
                },
                source.readString(),
                source.readString(),
                source.readSerializable() as Pop?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) {
                    CancellationPolicy.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    ParkingTransaction.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    BillingTransaction.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<ParkingReservation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParkingReservation> = Creator()

        /**
         * Matches the Kotlin property name startTimestamp, not the JSON key
         * ExpectedStartTimestamp.
         */
        const val START_TIMESTAMP = "startTimestamp"
    }
}
