/*
 * Describes a gas station with its position, distance, address and list of per-grade fuel prices,
 * read from JSON and passed through Android Parcels. The Parcel layout is id, name, three
 * flag-prefixed doubles (latitude, longitude, distance), seven address and phone strings, then a
 * count followed by each FuelPrice in its own layout. The per-grade price and date properties all
 * go through one lookup that takes the first FuelPrice whose name matches a SortByProduct
 * constant, so a missing grade turns into 0f.
 */
package io.moj.mobile.android.motion.data.model.gas_stations

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.mobile.module.utility.android.common.TimeUtils

/**
 * distanceToStation is the only var, so it can be set after parsing; fuelPrices defaults to an
 * empty list when built in code.
 */
data class GasStation(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val stationName: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("distanceKilometers") var distanceToStation: Double? = null,
    @SerializedName("address1") val address1: String? = null,
    @SerializedName("address2") val address2: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("region") val state: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("postalCode") val zip: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("fuelPrices") val fuelPrices: List<FuelPrice> = listOf()
    ): Parcelable {

    companion object CREATOR : Parcelable.Creator<GasStation> {
        override fun createFromParcel(parcel: Parcel): GasStation {
            val id = parcel.readString()
            val stationName = parcel.readString()
            // Each nullable double is stored as a flag and then the value only when the flag is 1,
            // so the reads must stay in the same order as the writes: latitude, longitude,
            // distance.
            val latitude =
                if (parcel.readInt() != 0)
                    parcel.readDouble()
                else
                    null
            val longitude = if (parcel.readInt() != 0)
                parcel.readDouble()
            else
                null
            val distanceToStation: Double? = if (parcel.readInt() != 0)
                parcel.readDouble()
            else
                null
            val address1: String? = parcel.readString()
            val address2: String? = parcel.readString()
            val city: String? = parcel.readString()
            val state: String? = parcel.readString()
            val country: String? = parcel.readString()
            val zip: String? = parcel.readString()
            val phone: String? = parcel.readString()
            // This count is the one written just before the list in writeToParcel; the loop reads
            // exactly that many entries.
            var size: Int = parcel.readInt()
            val fuelPrices: MutableList<FuelPrice> = mutableListOf<FuelPrice>()
            // Entries are written back to back with no per-item null flag, so every entry read
            // here is a non-null FuelPrice; for a count of 2 the loop runs twice and consumes two
            // full FuelPrice layouts.
            while (size != 0) {
                fuelPrices.add(FuelPrice.createFromParcel(parcel))
                size -= 1
            }
            return GasStation(
                id,
                stationName,
                latitude,
                longitude,
                distanceToStation,
                address1,
                address2,
                city,
                state,
                country,
                zip,
                phone,
                fuelPrices
            )
        }

        override fun newArray(size: Int): Array<GasStation?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(stationName)
        latitude?.let {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        } ?: parcel.writeInt(0)
        longitude?.let {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        } ?: parcel.writeInt(0)
        distanceToStation?.let {
            parcel.writeInt(1)
            // The !! is needed because distanceToStation is a var, so Kotlin will not smart-cast
            // it inside the let block.
            parcel.writeDouble(distanceToStation!!)
        } ?: parcel.writeInt(0)
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
        parcel.writeString(zip)
        parcel.writeString(phone)
        // The count must come before the items because the reader has no other way to know where
        // the list ends.
        parcel.writeInt(fuelPrices.size)
        fuelPrices.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    // Timestamps are parsed with milliseconds first, then without when that yields 0
    val unleadedDate: Long
        get() {
            // The grade's timestamp is looked up a second time for the fallback call; any result
            // of 0 from the millisecond parser, including one for a missing timestamp, leads to
            // the second parse.
            return TimeUtils.convertOffsetSssxTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Unleaded)).let {
                if (it == 0.toLong())
                    return@let TimeUtils.convertOffsetTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Unleaded))
                else
                    return@let it
            }
        }
    /**
     * Same two-step parse as unleadedDate, for the Midgrade entry.
     */
    val midGradeDate: Long
        get() {
            return TimeUtils.convertOffsetSssxTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Midgrade)).let {
                if (it == 0.toLong())
                    return@let TimeUtils.convertOffsetTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Midgrade))
                else
                    return@let it
            }
        }
    /**
     * Same two-step parse, for the Premium entry.
     */
    val premiumDate: Long
        get() {
            return TimeUtils.convertOffsetSssxTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Premium)).let {
                if (it == 0.toLong())
                    return@let TimeUtils.convertOffsetTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Premium))
                else
                    return@let it
            }
        }
    /**
     * Same two-step parse, for the Diesel entry.
     */
    val dieselDate: Long
        get() {
            return TimeUtils.convertOffsetSssxTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Diesel)).let {
                if (it == 0.toLong())
                    return@let TimeUtils.convertOffsetTimestampToMillis(fuelPriceTimeStampByType(SortByProduct.Diesel))
                else
                    return@let it
            }
        }
    /**
     * These return 0f when the grade is missing, when its Price is null, or when the value is
     * null, so a result of 0 does not tell absence apart from a real zero price.
     */
    val unleadedPrice: Float
        get() = fuelPriceValueByType(SortByProduct.Unleaded)
    val midGradePrice: Float
        get() = fuelPriceValueByType(SortByProduct.Midgrade)
    val premiumPrice: Float
        get() = fuelPriceValueByType(SortByProduct.Premium)
    val dieselPrice: Float
        get() = fuelPriceValueByType(SortByProduct.Diesel)

    /**
     * Linear scan that returns on the first match, so a later duplicate entry for the same grade
     * is ignored and entries with a null name never match.
     */
    private fun fuelPriceByType(sortByProduct: SortByProduct): FuelPrice? {
        fuelPrices.forEach {
            if (it.name == sortByProduct)
                return it
        }
        return null
    }

    private fun fuelPriceTimeStampByType(sortByProduct: SortByProduct): String? {
        return fuelPriceByType(sortByProduct)?.timestamp
    }

    /**
     * For example, a Diesel entry with value 3.5 makes dieselPrice 3.5f, while no Premium entry at
     * all makes premiumPrice 0f.
     */
    private fun fuelPriceValueByType(sortByProduct: SortByProduct): Float {
        return fuelPriceByType(sortByProduct)?.price?.value ?: 0f
    }
}
