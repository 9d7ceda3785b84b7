package io.moj.mobile.android.motion.data.model.parking

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Objects

data class CancellationPolicy(
    @SerializedName("Text")
    var text: String? = null,
    @SerializedName("Url")
    var url: String? = null,
    @SerializedName("FeeCurrency")
    var feeCurrency: String? = null,
    @SerializedName("CancellationFee")
    var cancellationFee: Int? = null
) : Parcelable {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as CancellationPolicy?

        return !(text != that!!.text || url != that.url
                || feeCurrency != that.feeCurrency
                || cancellationFee != that.cancellationFee)

    }

    override fun hashCode(): Int {
        return Objects.hash(text, url, feeCurrency, cancellationFee)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(url)
        parcel.writeString(feeCurrency)
        // A nullable Int has no direct Parcel form, so a marker goes first: 1 followed by the
        // value, or 0 alone. For a fee of 5 the tail is 1, 5; for null it is just 0.
        if (cancellationFee != null) {
            parcel.writeInt(1)
            parcel.writeInt(cancellationFee!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun toString(): String {
        return "CancellationPolicy(" +
                "text=" + text +
                ", url=" + url +
                ", feeCurrency=" + feeCurrency +
                ", cancellationFee=" + cancellationFee +
                ")"
    }

    class Creator : Parcelable.Creator<CancellationPolicy> {
        override fun createFromParcel(`in`: Parcel): CancellationPolicy {
            return CancellationPolicy(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() != 0) `in`.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<CancellationPolicy?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CancellationPolicy> = Creator()
    }
}
