/*
 * Carries a service schedule and flattens it into an Android Parcel by hand. writeToParcel and the
 * private parcel constructor walk the fields in one fixed order: the unit string first, then each
 * nullable field behind an int flag. Each list also adds a count, followed by every element
 * written by its own parcel code. The ServiceItem and ServiceInterval creators rebuild the
 * elements, so their layouts sit nested inside this one.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * models a service schedule
 */
data class ServiceSchedule(
        val distanceUnit: String?,
        val mileageLimit: Int?,
        var serviceIntervals: List<ServiceInterval>? = ArrayList(),
        val serviceItems: List<ServiceItem>? = ArrayList()
) : Parcelable {
    private constructor(parcel: Parcel) : this(
            distanceUnit = parcel.readString(),
            mileageLimit = parcel.let { if (it.readInt() == 0) null else it.readInt() },
            serviceIntervals = parcel.let {
                // Reads the flag, then the count, then that many intervals. An empty list is
                // written as 1, 0 and comes back empty rather than null.
                if (it.readInt() == 0) null else {
                    val list = ArrayList<ServiceInterval>()
                    repeat(it.readInt()) {
                        list.add(ServiceInterval.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            },
            serviceItems = parcel.let {
                if (it.readInt() == 0) null else {
                    val list = ArrayList<ServiceItem>()
                    repeat(it.readInt()) {
                        list.add(ServiceItem.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            }
    )

    /**
     * Any change to the order or to the flag scheme here must be matched in the parcel
     * constructor, or later reads fall out of step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(distanceUnit)
        mileageLimit?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        serviceIntervals?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (serviceInterval in it) {
                serviceInterval.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        serviceItems?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (serviceItem in it) {
                serviceItem.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceSchedule> {
            override fun createFromParcel(parcel: Parcel): ServiceSchedule {
                return ServiceSchedule(parcel)
            }

            override fun newArray(size: Int): Array<ServiceSchedule?> {
                return arrayOfNulls(size)
            }
        }
    }
}
