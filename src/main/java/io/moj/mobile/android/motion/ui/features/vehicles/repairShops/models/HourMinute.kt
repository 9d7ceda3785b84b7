/*
 * Holds a time of day read from JSON and formats it with a DateFormat the caller supplies.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.text.DateFormat

import kotlinx.android.parcel.Parcelize

import org.joda.time.DateTime

@Parcelize
data class HourMinute(
        @SerializedName(value = "hour", alternate = arrayOf("Hour"))
        val hour: Int = 0,
        @SerializedName(value = "minutes", alternate = arrayOf("Minutes"))
        val minutes: Int) : Parcelable {

    fun format(dateFormat: DateFormat): String {
        // Builds today's date in the default zone at hour:minutes:00; Joda throws if hour is
        // outside 0–23 or minutes outside 0–59.
        return dateFormat.format(DateTime().withTime(hour, minutes, 0, 0).toDate())
    }
}
