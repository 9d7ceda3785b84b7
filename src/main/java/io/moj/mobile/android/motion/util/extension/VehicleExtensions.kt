/*
 * Turns vehicle and address data into display values: flags and relative-time strings for
 * predictive battery and air-filter warnings, and an address string whose length depends on a
 * boolean resource.
 */
package io.moj.mobile.android.motion.util.extension

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Address
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.common.TimeUtils

/**
 * A null value anywhere along the predictive-maintenance chain gives false.
 */
fun Vehicle.hasBatteryAlert(): Boolean {
    return this.predictiveMaintenance?.batteryPredictiveWarning?.isWarning ?: false
}

fun Vehicle.hasAirFilterAlert(): Boolean {
    return this.predictiveMaintenance?.airFilterPredictiveWarning?.isWarning ?: false
}

/**
 * When no warning exists, the timestamp passed to the conversion is null. An empty string results
 * only if getRelativeTimeSpanString returns null.
 */
fun Vehicle.getFormattedBatteryAlertTimestamp(context: Context): String {
    return TimeUtils.getRelativeTimeSpanString(context, io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis(this.predictiveMaintenance?.batteryPredictiveWarning?.timestamp)) ?: ""
}

fun Vehicle.getFormattedAirFilterAlertTimestamp(context: Context): String {
    return TimeUtils.getRelativeTimeSpanString(context, io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis(this.predictiveMaintenance?.airFilterPredictiveWarning?.timestamp)) ?: ""
}

/**
 * Builds "houseNumber road". For example, "12" and "Main St" give "12 Main St", and a missing
 * house number gives just the road. A null or empty road falls back to the full formattedAddress.
 */
fun Address.getShortAddress(): String {
    if (this.road.isNullOrEmpty()) {
        return formattedAddress
    }

    val addressBuilder = StringBuilder()

    houseNumber?.run {
        addressBuilder.append(this)
        addressBuilder.append(" ")
    }

    road?.also {
        addressBuilder.append(it)
    }

    return addressBuilder.toString()
}

/**
 * The short form is used only when the vehicle_image_enabled resource is true.
 */
fun Address.getBrandedDashboardAddress(context: Context): String {
    return if (context.getBoolean(R.bool.vehicle_image_enabled)) {
        this.getShortAddress()
    } else {
        formattedAddress
    }
}
