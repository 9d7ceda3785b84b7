/*
 * Wraps a shop's opening hours as a list of WorkingHours, left null when the JSON has no hours.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Schedule(
        @SerializedName(value = "hours", alternate = arrayOf("Hours"))
        val hours: ArrayList<WorkingHours>? = null
) : Parcelable
