/*
 * Row models for an appointments list: a titled header, a divider, or an appointment whose flags
 * come from the wrapped Appointment.
 */
package io.moj.mobile.android.motion.ui.features.common.appointments

import androidx.annotation.StringRes

import io.moj.mobile.android.motion.data.model.Appointment

sealed class AppointmentListItem {
    data class HeaderItem(@StringRes val titleResId: Int) : AppointmentListItem()
    object DividerItem : AppointmentListItem()
    data class AppointmentItem(val appointment: Appointment) : AppointmentListItem() {
        fun isUpcoming(): Boolean = appointment.isUpcoming
        fun isPast(): Boolean = appointment.isPast
        /**
         * A null isParking counts as false.
         */
        fun isParking() = appointment.isParking == true
        fun isAllstateRequest() = appointment.isAllstateRequest
    }
}
