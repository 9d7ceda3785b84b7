/*
 * Models the factory warranty protection option and lets it travel through an Android Parcel. The
 * two term strings also go to the ProtectionOption superclass. writeToParcel and
 * CREATOR.createFromParcel must handle the parcel in exactly the same order: a presence flag and
 * body for each nested object, then termMonths, then termMiles.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.mobile.android.motion.R

/**
 * Gson fills termMiles from the JSON key expirationMiles, so renaming the property leaves the JSON
 * format unchanged.
 */
data class FactoryWarrantyProtection(
    val policyDetails: PolicyDetails?,
    val manufacturersWarrantySchedule: ManufacturersWarrantySchedule?,

    @SerializedName("termMonths")
    val termMonths: String?,

    @SerializedName("expirationMiles")
    val termMiles: String?
) : ProtectionOption(termMonths, termMiles), Parcelable {

    override fun getName(context: Context): String {
        return context.getString(R.string.protection_menu_factory_warranty)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable nested object is preceded by an int flag, 1 when present and 0 when null,
        // so the reader knows whether a body follows; for example, a null policyDetails writes
        // only 0, and the schedule flag comes next.
        if (policyDetails != null) {
            parcel.writeInt(1)
            policyDetails.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (manufacturersWarrantySchedule != null) {
            parcel.writeInt(1)
            manufacturersWarrantySchedule.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.termMonths)
        parcel.writeString(this.termMiles)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FactoryWarrantyProtection?> =
            object : Parcelable.Creator<FactoryWarrantyProtection?> {
                override fun createFromParcel(parcel: Parcel): FactoryWarrantyProtection {
                    // Arguments are evaluated left to right, which reproduces the write order:
                    // flag and policy details, flag and schedule, termMonths, termMiles.
                    return FactoryWarrantyProtection(
                        if (parcel.readInt() != 0) {
                            PolicyDetails.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) {
                            ManufacturersWarrantySchedule.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        },
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(i: Int): Array<FactoryWarrantyProtection?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
