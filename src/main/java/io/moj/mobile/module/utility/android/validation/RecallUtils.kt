package io.moj.mobile.module.utility.android.validation

import io.moj.java.sdk.model.values.Recall

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object RecallUtils {

    private const val LITERAL_MYSQL_ZERO_DATE = "0000-00-00"

    /**
     * For all categories use either owner_notification_date or report_receive_date or record_creation_date in this order.
     */
    fun getNotificationDate(recall: Recall): String {
        val ownerNotificationDate = recall.ownerNotificationDate
        val reportReceivedDate = recall.reportReceivedDate
        return when {
            // "0000-00-00" is treated the same as an empty value, so the next date in the order is
            // used.
            ownerNotificationDate.isNotEmpty() && (ownerNotificationDate != LITERAL_MYSQL_ZERO_DATE) -> ownerNotificationDate
            reportReceivedDate.isEmpty() || (reportReceivedDate == LITERAL_MYSQL_ZERO_DATE) -> recall.recordCreationDate
            else -> reportReceivedDate
        }
    }

    /**
     * The method doesn't throw [ParseException], returns 0 as the millis since epoch in any issues.
     */
    fun getNotificationDateAsLong(recall: Recall): Long {
        return try {
            // A null parse result or a ParseException both yield 0. Dates that don't match
            // yyyy-MM-dd therefore sort as the epoch.
            dateFormat.get()?.parse(getNotificationDate(recall))?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private val dateFormat = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
    }
}
