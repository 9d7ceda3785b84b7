/*
 * Shows a RecyclerView list of section headers, dividers and appointment rows, choosing the row
 * kind from each item's class. Each position's view type is a layout resource id, so
 * onCreateViewHolder inflates that id directly and then picks the matching holder. Dividers get a
 * bare holder that onBindViewHolder never binds. Assigning items copies the new entries into the
 * adapter's own list and redraws the whole list. Taps on appointment rows go to the optional
 * listener.
 */
package io.moj.mobile.android.motion.ui.features.common.appointments

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class AppointmentsListAdapter(
    private var context: Context,
    var listener: AppointmentsListListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inner, so that the click handler can read the adapter's items and listener.
     */
    inner class AppointmentViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {
        private val title: TextView = root.findViewById(R.id.txt_title)
        private val subtitle: TextView = root.findViewById<TextView>(R.id.txt_subtitle).apply {
            visibility = View.VISIBLE
        }
        private val dateAdded: TextView = root.findViewById<TextView>(R.id.txt_date_added).apply {
            visibility = View.VISIBLE
        }
        private val icon = root.findViewById<ImageView>(R.id.img_setting_item_icon).apply {
            // The tint is the adapter's accentOneColor attribute, resolved once when the adapter
            // is built.
            setColorFilter(iconColorFilter)
        }

        init {
            root.setOnClickListener {
                // The position is read when the row is tapped, so the item matches the list as it
                // is then. The cast holds because this holder is only created for the appointment
                // view type.
                listener?.onAppointmentSelected(items[adapterPosition] as AppointmentListItem.AppointmentItem)
            }
        }

        fun displayAppointment(context: Context, appointmentItem: AppointmentListItem.AppointmentItem) {
            // The parking check runs first. An item that is neither parking nor an Allstate
            // request gets only its date label updated.
            if (appointmentItem.isParking()) {
                val appointment = appointmentItem.appointment
                title.text = appointment.parkingReservation?.parkingPop?.name
                // Parking rows hide the subtitle. The Allstate branch shows it again because a
                // recycled holder may still carry this hidden state.
                subtitle.visibility = View.GONE

                icon.setImageResource(R.drawable.ic_parking_receipt)
            } else if (appointmentItem.isAllstateRequest()) {
                val response = appointmentItem.appointment.allstateRequestResponse
                title.text = response?.provider?.companyName ?: context.getString(R.string.roadside_assistance_unknown)
                subtitle.visibility = View.VISIBLE
                // The vehicle make and model fill the two placeholders of the car-model format
                // string.
                subtitle.text = context.getString(
                    R.string.appointments_format_car_model,
                    appointmentItem.appointment.allstateRequestResponse?.serviceRequestInfo?.make,
                    appointmentItem.appointment.allstateRequestResponse?.serviceRequestInfo?.model
                )
                icon.setImageResource(R.drawable.ic_maintenance_receipt)
            }

            dateAdded.text = convertTimestampToShow(context, appointmentItem.appointment.date)
        }
    }

    companion object {
        /**
         * These constants are layout ids. getItemViewType returns one, and onCreateViewHolder
         * inflates that same value.
         */
        const val ITEM_TYPE_HEADER = R.layout.item_setting_header
        const val ITEM_TYPE_APPOINTMENT = R.layout.item_setting_icon_text_with_date
        const val ITEM_TYPE_DIVIDER = R.layout.item_setting_divider

        /**
         * Produces an abbreviated month, the day and the year, in an order set by the device
         * locale.
         */
        private const val DATE_FORMAT_WITH_YEAR =
            DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
    }

    private val iconColorFilter = context.resolveColorAttr(R.attr.accentOneColor)

    var items: List<AppointmentListItem> = mutableListOf()
        set(value) {
            // The backing field starts as a mutable list and is refilled in place. The adapter
            // keeps its own copy instead of the caller's list.
            val list = field as MutableList<AppointmentListItem>
            list.clear()
            list.addAll(value)
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch and maps each of the three item kinds to its layout.
        return when (items[position]) {
            is AppointmentListItem.DividerItem -> ITEM_TYPE_DIVIDER
            is AppointmentListItem.HeaderItem -> ITEM_TYPE_HEADER
            is AppointmentListItem.AppointmentItem -> ITEM_TYPE_APPOINTMENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            ITEM_TYPE_APPOINTMENT -> AppointmentViewHolder(root)
            ITEM_TYPE_HEADER -> HeaderViewHolder(root)
            else -> object : RecyclerView.ViewHolder(root) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is AppointmentViewHolder -> holder.displayAppointment(context, item as AppointmentListItem.AppointmentItem)
            is HeaderViewHolder -> holder.displayHeader(item as AppointmentListItem.HeaderItem)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun convertTimestampToShow(context: Context, date: Long?): String {
        // A null date becomes an empty string, which leaves the date label blank.
        return date?.let { DateUtils.formatDateTime(context, it, DATE_FORMAT_WITH_YEAR) } ?: ""
    }

    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val title: TextView = root.findViewById(R.id.txt_title)

        fun displayHeader(header: AppointmentListItem.HeaderItem) {
            title.setText(header.titleResId)
        }
    }

    interface AppointmentsListListener {
        fun onAppointmentSelected(appointmentItem: AppointmentListItem.AppointmentItem)
        fun onNextPage()
    }

}
