/*
 * Adapts Recall values to the row fields of CarStatusNoticeAdapter. Every row shares the same
 * recall icon and colour attribute. Only the date, title and defect summary come from the recall
 * item.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls

import android.content.Context
import android.text.format.DateUtils

import io.moj.java.sdk.model.values.Recall
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.overview.CarStatusNoticeAdapter
import io.moj.mobile.module.utility.android.validation.RecallUtils

import org.joda.time.DateTime

class RecallsCarAdapter(context: Context) : CarStatusNoticeAdapter<Recall>(context) {

    /**
     * RecallUtils supplies the notification date as a string. Joda parses it, and DateUtils
     * formats its epoch millis for the current locale.
     */
    override fun getDateText(position: Int): String =
        DateTime.parse(RecallUtils.getNotificationDate(getItem(position)))
            .let { DateUtils.formatDateTime(context, it.millis, DATE_FORMAT_WITH_YEAR) }

    override fun getTitleText(position: Int): String = getItem(position).title

    override fun getDescriptionText(position: Int): String = getItem(position).defectSummary

    override fun getIconResId(position: Int): Int = R.drawable.ic_recalls

    /**
     * This is a theme attribute id, not a colour resource, so the base adapter must resolve it
     * against the theme.
     */
    override fun getIconColorResId(position: Int): Int = R.attr.statusTwoColor

    companion object {
        /**
         * Combined with bitwise or, these flags show day, abbreviated month and year.
         */
        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_SHOW_YEAR or
                DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_MONTH
    }
}
