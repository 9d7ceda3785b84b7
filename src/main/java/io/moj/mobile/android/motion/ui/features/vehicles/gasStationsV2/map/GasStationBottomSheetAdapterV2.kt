/*
 * Shows nearby gas stations as cards in a RecyclerView bottom sheet, ordered by distance, with
 * price, age of the price, address, distance and a price badge. setGasStations replaces the list
 * together with the fuel filter and price summary that every bind reads, then redraws all rows. A
 * tapped card is looked up by its position and handed to the click listener as a HistoryGasStation
 * built from the card's shown text.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.date
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.price
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.priceFormatted
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceIndicator
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceSummary
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorRes

import java.text.DecimalFormat

import org.koin.android.ext.android.get

class GasStationBottomSheetAdapterV2(
    private val clickListener: GasStationBottomClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Price range each row's price is graded against; replaced on every setGasStations call.
     */
    private var priceSummary: PriceSummary = PriceSummary()
    /**
     * Backing list, kept in ascending distance order by setGasStations; indexes here are adapter
     * positions.
     */
    private val gasStations = ArrayList<GasStation>()

    /**
     * Fuel type whose price and date every row shows; it is read at bind time, so setting it
     * directly changes rows only after the next redraw.
     */
    var filter: GasStationsFilter = GasStationsFilter.Unleaded


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_gas_station_summary_v2, parent, false)
        return GasStationItemViewHolder(view)
    }

    override fun getItemCount() = gasStations.size

    /**
     * Relies on GasStation equality and returns -1 when the station is not in the list.
     */
    fun getAdapterPositionOfGasStation(gasStation: GasStation): Int {
        return gasStations.indexOf(gasStation)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only GasStationItemViewHolder.
        val viewHolder = holder as GasStationItemViewHolder
        val item = gasStations[position]
        viewHolder.bindView(item)
    }

    fun setSelectedGasStation(gasStation: GasStation) {
        // Redraws every row; the given station is not stored here.
        notifyDataSetChanged()
    }

    fun clearGasStations() {
        gasStations.clear()
        notifyDataSetChanged()
    }

    fun setGasStations(
        gasStations: List<GasStation>,
        filter: GasStationsFilter,
        priceSummary: PriceSummary
    ) {
        this.gasStations.clear()
        this.gasStations.addAll(gasStations)
        // A list of zero or one station is already in order; sortBy is stable and puts null
        // distances first.
        if (this.gasStations.size > 1) {
            this.gasStations.sortBy {
                    it.distanceToStation
                }
        }

        this.priceSummary = priceSummary
        this.filter = filter
        notifyDataSetChanged()
    }

    fun getItem(selectedPosition: Int): GasStation? {

        // Sorts a copy by the same key, and because the stored list is already in that order and
        // sortedBy is stable, the result equals gasStations[selectedPosition]. Out-of-range
        // positions, including -1, give null.
        return if (selectedPosition >= 0 && gasStations.size > selectedPosition) gasStations.sortedBy {
                it.distanceToStation
            }[selectedPosition]
        else null
    }

    /**
     * Holder that fills one station card and reports taps on it.
     */
    inner class GasStationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val stationNameTextView: TextView = itemView.findViewById(R.id.nameTextView)
        private val priceTextView: TextView = itemView.findViewById(R.id.priceTextView)
        private val timeTextView: TextView = itemView.findViewById(R.id.timeTextView)
        private val address1TextView: TextView = itemView.findViewById(R.id.address1TextView)
        private val address2TextView: TextView = itemView.findViewById(R.id.address2TextView)
        private val distanceTextView: TextView = itemView.findViewById(R.id.distanceTextView)

        /**
         * Always one decimal place with at least one integer digit, e.g. 12 becomes "12.0" and
         * 1.26 becomes "1.3".
         */
        private val distanceFormat: DecimalFormat by lazy { DecimalFormat("####0.0") }

        override fun onClick(view: View?) {
            // adapterPosition is -1 while the row is being removed or rebound; getItem turns that
            // into null, so no callback fires.
            val item = getItem(adapterPosition)
            item?.let {
                // The name, address and price passed on are the texts currently shown on the card,
                // not values read again from the station.
                clickListener.onGasStationCardClicked(
                    HistoryGasStation(
                        it,
                        stationNameTextView.text.toString(),
                        address1TextView.text.toString(),
                        priceTextView.text.toString()
                    )
                )
            }
        }

        internal fun bindView(gasStation: GasStation) {
            // Set on each bind; the holder stays the listener for its own card view.
            itemView.setOnClickListener(this)
            with(stationNameTextView.context) {
                this.apply {
                    stationNameTextView.text = gasStation.stationName
                    priceTextView.text = gasStation.priceFormatted(filter)
                    priceTextView.contentDescription =
                        getString(
                            R.string.accessibility_price_is,
                            gasStation.priceFormatted(filter)
                        )

                    // Relative age of the filter's price date; the same value is computed again
                    // for the spoken description.
                    timeTextView.text = TimeUtils.getRelativeTimeSpanString(this, gasStation.date(filter))
                    timeTextView.contentDescription = this.getString(
                        R.string.accessibility_last_updated,
                        TimeUtils.getRelativeTimeSpanString(this, gasStation.date(filter))
                    )

                    address1TextView.text = gasStation.address1
                    address1TextView.contentDescription =
                        this.getString(R.string.accessibility_address, gasStation.address1)

                    // Shows "City, State" only when both are non-empty, e.g. city "Austin" and
                    // state "TX" give "Austin, TX"; if either is missing the line is blank.
                    address2TextView.text =
                        if (gasStation.city.isNullOrEmpty().not() && gasStation.state.isNullOrEmpty()
                                .not()
                        )
                            "${gasStation.city}, ${gasStation.state}"
                        else ""

                    // A null distance leaves the text empty.
                    distanceTextView.text = gasStation.distanceToStation?.getFormattedDistance(this)
                    distanceTextView.contentDescription =
                        getString(
                            R.string.accessibility_away,
                            gasStation.distanceToStation?.getFormattedDistance(this)
                        )

                    bindPriceIndicator(gasStation.price(filter))
                }
            }
        }

        private fun Double.getFormattedDistance(context: Context): String {
            // The unit setting is fetched from Koin on every call and only picks the label; the
            // number is printed as given, e.g. 4.0 with a non-MILES unit reads "4.0 km".
            val distanceUnit = context.app.get<UnitConversionManager>().distanceUnit

            val unitDesc = if (distanceUnit == DistanceUnit.MILES) {
                context.getString(R.string.mi)
            } else {
                context.getString(R.string.km)
            }

            return "${distanceFormat.format(this)} $unitDesc"
        }

        private fun bindPriceIndicator(price: Float?) {
            // Without a price the indicator is hidden but keeps its space
            if (price == null) {
                itemView.findViewById<TextView>(R.id.priceIndicatorTextView).visibility = View.INVISIBLE
                return
            }
            // PriceIndicator grades the price against the current price summary; its name,
            // background and text colour resources style the badge below.
            val priceIndicator = PriceIndicator.valueOf(price, priceSummary)
            val priceIndicatorTextView = itemView.findViewById<TextView>(R.id.priceIndicatorTextView)
            // Reset to VISIBLE because a recycled view may have been hidden for a station without
            // a price.
            priceIndicatorTextView.visibility = View.VISIBLE
            priceIndicatorTextView.contentDescription =
                    priceIndicatorTextView.context.getString(
                        R.string.accessibility_price_indicator,
                        priceIndicatorTextView.context.getString(priceIndicator.nameRes)
                    )

            priceIndicatorTextView.setText(priceIndicator.nameRes)
            priceIndicatorTextView.setBackgroundResource(priceIndicator.backgroundRes)
            priceIndicatorTextView.setTextColor(priceIndicatorTextView.context.resolveColorRes(priceIndicator.nameColorRes))
        }
    }
}
