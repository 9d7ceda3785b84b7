@file:JvmName("ServiceScheduleKt")

package io.moj.mobile.android.motion.data.model

import android.content.Context

import io.moj.mobile.android.motion.R

/**
 * Formats a ServiceItem name for display
 *
 * @param context Used to retrieve the string pattern
 *
 * @return the formatted service name
 */
fun ServiceItem.getOnScreenServiceName(context: Context): String {
    // The pattern resource receives message as its single format argument; itemId is not shown.
    return context.getString(R.string.service_item_name_pattern, message)
}
