/*
 * Holds a trip's start and end addresses and times as plain strings.
 */
package io.moj.mobile.android.motion.util

data class FormattedTrip(
    val startAddress: String,
    val endAddress: String,
    val startTime: String,
    val endTime: String
)
