/*
 * Fills a parking reservation detail screen from either a ParkingReservation or a ParkingPop,
 * writing price, name, address, start time, end time and duration into views looked up once from
 * the given root. Both setters build the same date flags: DATE_FORMAT_NO_YEAR plus a 12- or
 * 24-hour flag taken from the device setting. They format the start and end millis with DateUtils
 * and pass the same pair to ParkingUtils for the duration. Both setters write to the same views,
 * so the most recent call decides the shared labels. setCostDescription and setDistance adjust the
 * optional parts of the layout, and scrollToTop resets the scroll position.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.reservation

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.util.ParkingUtils

class ParkingReservationInfoPresenter(root: View) {
    private val context: Context

    private val parkingReservationScroll: ScrollView
    /**
     * Nullable because findViewById returns null when the inflated layout has no such view;
     * setDistance branches on this.
     */
    private val distanceTextView: TextView?
    private val costDescriptionTextView: TextView

    private val nameTextView: TextView
    private val priceTextView: TextView
    private val addressTextView: TextView
    private val startTimeTextView: TextView
    private val endTimeTextView: TextView
    private val durationTextView: TextView

    init {
        context = root.context

        parkingReservationScroll = root.findViewById(R.id.scroll_parking_reservation)
        distanceTextView = root.findViewById(R.id.txt_reservation_distance)
        costDescriptionTextView = root.findViewById(R.id.txt_cost_description)

        nameTextView = root.findViewById(R.id.txt_parking_name)
        priceTextView = root.findViewById(R.id.txt_expected_amount)
        addressTextView = root.findViewById(R.id.txt_parking_address)
        startTimeTextView = root.findViewById(R.id.txt_reservation_start_time)
        endTimeTextView = root.findViewById(R.id.txt_reservation_end_time)
        durationTextView = root.findViewById(R.id.txt_duration)
    }

    /**
     * A null reservation leaves every view untouched. A missing billing transaction or pop leaves
     * the price, or the name and address, with whatever text they already had.
     */
    internal fun setParkingReservation(parkingReservation: ParkingReservation?) {
        if (parkingReservation != null) {
            // The price comes from the billing transaction's amount and currency code, not from
            // the pop's own pricing as in setParkingPop.
            val transaction = ParkingUtils.getBillingTransaction(parkingReservation)
            transaction?.let {
                priceTextView.text =
                    ParkingUtils.getFullParkingPriceString(context, it.amount, it.currencyCode!!)
            }
            val pop = parkingReservation.parkingPop
            pop?.let {
                nameTextView.text = it.name
                addressTextView.text = it.address
            }
            // If user has 24 hour time format, don't include 'AM' or 'PM' in time labels
            var dateFormat = DATE_FORMAT_NO_YEAR
            if (DateFormat.is24HourFormat(context)) {
                dateFormat = dateFormat or DateUtils.FORMAT_24HOUR
            } else {
                dateFormat = dateFormat or DateUtils.FORMAT_12HOUR
            }

            startTimeTextView.text =
                    DateUtils.formatDateTime(context, parkingReservation.getStartTimestamp(), dateFormat)
            endTimeTextView.text =
                    DateUtils.formatDateTime(context, parkingReservation.getEndTimestamp(), dateFormat)
            // The duration uses the same two timestamps as the start and end labels, so the three
            // labels stay consistent.
            durationTextView.text = ParkingUtils.getParkingDurationString(
                context,
                parkingReservation.getStartTimestamp(),
                parkingReservation.getEndTimestamp()
            )
        }
    }

    fun scrollToTop() {
        parkingReservationScroll.fullScroll(ScrollView.FOCUS_UP)
    }

    /**
     * Unlike setParkingReservation, the price here comes from the pop itself, and the times come
     * from its availability window rather than from a booking.
     */
    fun setParkingPop(parkingPop: ParkingPop?) {
        if (parkingPop != null) {
            priceTextView.text =
                ParkingUtils.getFullParkingPriceString(context, parkingPop)
            nameTextView.text = parkingPop.name
            addressTextView.text = parkingPop.address

            var dateFormat = DATE_FORMAT_NO_YEAR
            // If user has 24 hour time format, don't include 'AM' or 'PM' in time labels
            if (DateFormat.is24HourFormat(context)) {
                dateFormat = dateFormat or DateUtils.FORMAT_24HOUR
            } else {
                dateFormat = dateFormat or DateUtils.FORMAT_12HOUR
            }

            // The availability timestamps are converted to epoch millis because DateUtils and the
            // duration helper both take millis.
            val startTime = TimeUtils.convertTimestampToMillis(
                parkingPop.availabilityDetails!!.startTime)!!
            val endTime = TimeUtils.convertTimestampToMillis(
                parkingPop.availabilityDetails!!.endTime)!!

            startTimeTextView.text = DateUtils.formatDateTime(context, startTime, dateFormat)
            endTimeTextView.text = DateUtils.formatDateTime(context, endTime, dateFormat)
            durationTextView.text = ParkingUtils.getParkingDurationString(
                context,
                startTime,
                endTime
            )
        }
    }

    fun setCostDescription(costDescriptionId: Int) {
        // Zero means no description. In that case nothing changes, and the view keeps the
        // visibility set by the layout or by an earlier call. Any other value is passed to setText
        // as a string resource id.
        if(costDescriptionId != 0) {
            costDescriptionTextView.visibility = View.VISIBLE
            costDescriptionTextView.setText(costDescriptionId)
        }
    }

    fun setDistance(distance: String?) {
        if (distanceTextView != null) {
            // Null hides the label. A non-null value only replaces the text and does not set
            // visibility.
            if (distance == null) {
                distanceTextView.visibility = View.GONE
            } else {
                distanceTextView.text = distance
            }
        } else { // Layout without a distance view: restyle the name label instead
            val value = TypedValue()
            // Resolves the theme attribute with references followed, so value.resourceId names the
            // color resource used on the next lines.
            context.theme.resolveAttribute(R.attr.primaryBackgroundColor, value, true)
            // TextView.textSize is in sp, so the name is shown at 22sp.
            nameTextView.textSize = RESERVATION_SCREEN_PARKING_NAME_TEXT_SIZE.toFloat()
            nameTextView.setTextColor(ContextCompat.getColor(context, value.resourceId))
        }
    }

    companion object {
        private const val RESERVATION_SCREEN_PARKING_NAME_TEXT_SIZE = 22
        /**
         * Shows the time, the abbreviated weekday, and the date with an abbreviated month.
         * FORMAT_SHOW_YEAR is not set; the hour style is added per call.
         */
        private const val DATE_FORMAT_NO_YEAR = DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY or
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH
    }
}
