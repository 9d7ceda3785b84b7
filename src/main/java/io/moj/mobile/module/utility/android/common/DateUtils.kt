/*
 * Parses a date string with the given pattern and returns that day's UTC midnight as an ISO-8601
 * instant string; input that does not match throws.
 */
package io.moj.mobile.module.utility.android.common

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

object DateUtils {

    fun parseStringDateToUTC(dateString: String, format: String): String {
        return LocalDate.parse(dateString, DateTimeFormatter.ofPattern(format))
            .atStartOfDay()
            .toInstant(ZoneOffset.UTC)
            .toString()
    }
}
