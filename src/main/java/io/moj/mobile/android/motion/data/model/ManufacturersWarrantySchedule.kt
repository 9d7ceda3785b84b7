/*
 * Carries an optional list of string pairs through a Parcel. The layout is a presence flag, then a
 * count, then each Pair written as a Serializable. createFromParcel reads that layout back, which
 * keeps a null list distinct from an empty one.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class ManufacturersWarrantySchedule(val data: List<Pair<String, String>>?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 1 means a list follows and 0 means null. An empty list writes 1 then 0 and reads
        // back as empty, not null.
        if (data != null) {
            dest.writeInt(1)
            dest.writeInt(data.size)
            data.forEach {
                dest.writeSerializable(it)
            }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ManufacturersWarrantySchedule> {
        override fun createFromParcel(parcel: Parcel): ManufacturersWarrantySchedule {
            val read = parcel.readInt()
            var list: ArrayList<Pair<String, String>>? = null
            if (read != 0) {
                var count = parcel.readInt()
                list = ArrayList(count)
                // Counts down from the stored size, so it reads exactly as many pairs as were
                // written.
                while (count != 0) {
                    // The cast is unchecked. It relies on writeToParcel having written only String
                    // pairs.
                    val pair = parcel.readSerializable() as Pair<String, String>
                    list.add(pair)
                    count--
                }
            }

            return ManufacturersWarrantySchedule(list)
        }

        override fun newArray(size: Int): Array<ManufacturersWarrantySchedule?> {
            return arrayOfNulls(size)
        }
    }
}
