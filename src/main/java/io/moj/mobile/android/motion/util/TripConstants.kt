/*
 * Holds the tag strings that trip tags are matched against, the DateUtils flag sets for showing
 * trip times, and factors for converting between hours, minutes, seconds and milliseconds.
 */
package io.moj.mobile.android.motion.util

import android.text.format.DateUtils

object TripConstants {

    //TODO setup strings
    const val WAS_DRIVER_TAG = "excludedriverscore"
    const val COMMUTE_TAG = "commute"
    const val PRIVATE_TAG = "personal"

    //defaults
    const val BUSINESS_TAG = "business"
    const val UNTAGGED_TAG = "untagged"

    const val TIME_FORMATTER = DateUtils.FORMAT_SHOW_TIME
    const val TIME_DATE_FORMATTER =
        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE //shows month, day
    const val MIN_PER_HOUR = 60
    const val SEC_PER_MIN = 60
    const val MILLI_PER_SEC = 1000

}
