/*
 * Shows a list of parking reservations in a RecyclerView, with one header row above them.
 * setReservationList copies the reservations, puts a null at index 0 for the header, formats the
 * header text from the reservation count and refreshes the list. Row 0 is always a header view
 * type, and onBindViewHolder also treats the null entry as the header. Item rows send their clicks
 * to this adapter. The adapter reads the row index back from a view tag and passes the matching
 * reservation to the registered OnClickListener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.history

import android.content.Context
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.util.ParkingUtils

/**
 * Adapter for a list of parking reservations.
 */
class ReservationHistoryFragmentAdapter(private val context: Context, @param:StringRes private val headerStringId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Header text, formatted in setReservationList. It stays null until that method runs.
     */
    private var header: String? = null
    /**
     * Resolved once from the theme in init and given to every header holder when it is created.
     */
    private val headerColor: Int
    /**
     * Index 0 holds null for the header row, so positions here match adapter positions.
     */
    private val reservationList = ArrayList<ParkingReservation?>()

    /**
     * Stays null until setOnClickListener is called; onClick does nothing while it is unset.
     */
    private var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onReservationClicked(reservation: ParkingReservation)
    }

    /**
     * The text color is set once at creation, so recycled header holders keep the color without
     * setting it again on bind.
     */
    private class HeaderViewHolder internal constructor(itemView: View, @ColorInt textColor: Int) : RecyclerView.ViewHolder(itemView) {
        private val textView = itemView.findViewById<TextView>(R.id.txt_title)

        init {
            textView.setTextColor(textColor)
        }

        internal fun bindData(title: String?) {
            textView.text = title
        }
    }

    private class ItemViewHolder constructor(private val view: View) : RecyclerView.ViewHolder(view) {

        private val clickableView = view.findViewById<View>(R.id.view_item)
        private val startDateTextView = view.findViewById<TextView>(R.id.txt_start_date)
        private val durationTextView = view.findViewById<TextView>(R.id.txt_duration)
        private val nameTextView = view.findViewById<TextView>(R.id.txt_name)
        private val addressTextView = view.findViewById<TextView>(R.id.txt_address)

        internal fun getClickableView() = clickableView

        /**
         * A null reservation returns early and leaves the views with whatever text they already
         * had.
         */
        internal fun bindData(parkingReservation: ParkingReservation?) {
            if (parkingReservation == null) {
                return
            }
            startDateTextView.text = getFormattedTimestamp(parkingReservation.getStartTimestamp())
            durationTextView.text = ParkingUtils.getParkingDurationString(
                    view.context, parkingReservation.getStartTimestamp(), parkingReservation.getEndTimestamp())
            // The name and address come from the reservation's parking spot, which may be absent.
            val parkingPop = parkingReservation.parkingPop
            // Without a parking spot, name and address are cleared.
            if (parkingPop != null) {
                nameTextView.text = parkingPop.name
                addressTextView.text = parkingPop.address
            } else {
                nameTextView.text = null
                addressTextView.text = null
            }
        }

        @Suppress("deprecation")
        private fun getFormattedTimestamp(timestamp: Long): String {
            // Formats the date and time with an abbreviated weekday, following the locale of the
            // view's context.
            return DateUtils.formatDateTime(view.context, timestamp,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
                            or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY)
        }
    }

    init {

        // Get the header text color from the theme.
        val value = TypedValue()
        // Passing true resolves attribute references, so value.data holds the final color value.
        context.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        @ColorInt
        val color = value.data
        this.headerColor = color
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Only position 0 returns VIEW_TYPE_HEADER, so exactly one header holder is used per list.
        if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_parking_reservation_history_header, parent, false)
            viewHolder = HeaderViewHolder(view, headerColor)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.view_parking_reservation_history_item, parent, false)
            viewHolder = ItemViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only index 0 is null, so this null check picks the same row as getItemViewType.
        val reservation = reservationList[position]
        if (reservation == null) {
            (holder as HeaderViewHolder).bindData(header)
        } else {
            (holder as ItemViewHolder).apply {
                bindData(reservation)
                // Stores the row position on the view, so the single shared onClick can look the
                // reservation up again.
                getClickableView().setTag(R.id.tag_index, position)
                getClickableView().setOnClickListener(this@ReservationHistoryFragmentAdapter)
            }
        }
    }

    override fun getItemCount(): Int {
        return reservationList.size
    }

    override fun onClick(v: View) {
        if (onClickListener != null) {
            // Only item views bound in onBindViewHolder carry this tag, and they are the only
            // views this adapter registers as its click target.
            val index = v.getTag(R.id.tag_index) as Int
            val reservation = reservationList[index]
            // A header index maps to null, so it is never reported to the listener.
            if (reservation != null) {
                onClickListener?.onReservationClicked(reservation)
            }
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * For example, 3 reservations give 4 rows: the header at 0 and the items at 1 to 3. The header
     * is formatted with 3.
     */
    fun setReservationList(reservationList: List<ParkingReservation>) {
        this.reservationList.clear()
        // The incoming list has no null entries. The header slot is added after the copy.
        this.reservationList.addAll(reservationList)

        // Insert a null element at the beginning of the array to account for the header item.
        this.reservationList.add(0, null)

        // Set the header.
        header = context.getString(headerStringId, reservationList.size)

        // Notify the adapter.
        notifyDataSetChanged()
    }

    /**
     * Position 0 is always the header, even while the list is empty and getItemCount returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    companion object {

        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
