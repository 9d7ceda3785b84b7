/*
 * Pairs one weekday with its opening and closing times. The fields are non-null in Kotlin, yet
 * Gson fills them by reflection and can leave them null when a key is absent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class WorkingHours(
        @SerializedName(value = "dayOfWeek", alternate = arrayOf("DayOfWeek"))
        val dayOfWeek: Days,
        @SerializedName(value = "from", alternate = arrayOf("From"))
        val from: HourMinute,
        @SerializedName(value = "to", alternate = arrayOf("To"))
        val to: HourMinute
) : Parcelable
