/*
 * Binds a list of gas stations to RecyclerView rows. Each row shows the name, the price for the
 * selected fuel filter, the distance, when the price was last updated, the address and a price
 * indicator badge. Assigning stations rebuilds a shared PriceSummary (min, max, count and a
 * one-standard-deviation price band) for the whole list, and each row's price is rated against
 * that summary. A row click passes the station and the price text on screen to the constructor
 * listener. The summary uses whichever filter is set at the moment stations is assigned, so
 * setting filter alone redraws rows without recomputing it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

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
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.date
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.price
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.priceFormatted
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorRes

import java.text.DecimalFormat

import kotlin.math.pow
import kotlin.math.sqrt

import org.koin.android.ext.android.get

class GasStationsAdapterV2(private val listener: (station: GasStation, formattedPrice: String) -> Unit): RecyclerView.Adapter<GasStationsAdapterV2.ViewHolder>(){


    var stations: List<GasStation> = listOf()
        set(value) {
            field = value
            // The summary is rebuilt before notifyDataSetChanged so that rows bound during the
            // refresh rate their prices against the new list.
            priceSummary = calcPriceSummary(value)
            notifyDataSetChanged()
        }

    var filter: GasStationsFilter = GasStationsFilter.Unleaded
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    /**
     * All rows share this for their price indicator. It keeps its default-constructed value until
     * stations is assigned a non-empty list.
     */
    var priceSummary = PriceSummary()

    /**
     * Gives one decimal place and at least one integer digit: 3.456 formats as "3.5" and 0.04 as
     * "0.0".
     */
    private val distanceFormat: DecimalFormat by lazy { DecimalFormat("####0.0") }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val context = itemView.context

        init {
            itemView.setOnClickListener {
                // adapterPosition can be NO_POSITION (-1) while a row is being removed; such
                // clicks are ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = stations[position]
                val priceTextView = itemView.findViewById<TextView>(R.id.priceTextView)
                // The listener gets the price exactly as displayed, so it reflects the filter that
                // was set when this row was last bound.
                listener(item, priceTextView.text.toString())
            }
        }

        fun bind() {
            val item = stations[adapterPosition]
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.stationName
            itemView.findViewById<TextView>(R.id.priceTextView).apply {
                text = item.priceFormatted(filter)
                contentDescription = context.getString(R.string.accessibility_price_is,item.priceFormatted(filter))
            }
            itemView.findViewById<TextView>(R.id.distanceTextView).apply {
                // A null distance sets the text to null, so the view shows nothing.
                text = item.distanceToStation?.let {distance -> getFormattedDistance(distance, context)  }
                contentDescription = context.getString(R.string.accessibility_away,item.distanceToStation?.let {distance -> getFormattedDistance(distance, context)  })
            }
            itemView.findViewById<TextView>(R.id.timeTextView).apply {
                text =  TimeUtils.getRelativeTimeSpanString(context,item.date(filter))
                contentDescription = context.getString(R.string.accessibility_last_updated,TimeUtils.getRelativeTimeSpanString(context,item.date(filter)))
            }
            itemView.findViewById<TextView>(R.id.address1TextView).apply {
                // The trailing comma runs on into the city and state line below. A null address1
                // clears the text.
                text = item.address1?.let {"$it,"}
                contentDescription = context.getString(R.string.accessibility_address,item.address1?.let {"$it,"})
            }
            itemView.findViewById<TextView>(R.id.address2TextView).text = item.let {
                val city = it.city
                val state = it.state
                // The line shows only when both city and state are present, giving "city, state".
                // Otherwise it is blanked rather than showing a dangling comma.
                if (city.isNullOrEmpty() || state.isNullOrEmpty()) return@let ""
                "$city, $state"
            }

            bindPriceIndicator(item.price(filter))
        }

        /**
         * A null price hides the badge with INVISIBLE rather than GONE, so the row keeps its
         * layout space. Otherwise the badge's text, background and colour come from the
         * PriceIndicator chosen for this price against priceSummary.
         */
        private fun bindPriceIndicator(price: Float?) {
            price?.apply {
                val indicator = PriceIndicator.valueOf(price, priceSummary)
                itemView.findViewById<TextView>(R.id.priceIndicatorTextView).apply {
                    visibility = View.VISIBLE
                    contentDescription = context.getString(R.string.accessibility_price_indicator,context.getString(indicator.nameRes))
                    setText(indicator.nameRes)
                    setBackgroundResource(indicator.backgroundRes)
                    setTextColor(context.resolveColorRes(indicator.nameColorRes))
                }
            } ?: itemView.findViewById<TextView>(R.id.priceIndicatorTextView).apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView adds the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gas_station, parent, false)
            .run {
                ViewHolder(this)
            }

    override fun getItemCount(): Int = stations.size

    /**
     * The position argument is not used; bind() finds its station through adapterPosition.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * Collects one price per station for the current filter; Unleaded and any other unmatched
     * filter fall back to unleadedPrice. The average and the population standard deviation
     * (dividing by count, not count - 1) define the band. For example, prices 2.0 and 4.0 give avg
     * 3.0, std 1.0 and a range of 2.0..4.0.
     */
    private fun calcPriceSummary(stations: List<GasStation>): PriceSummary {
        val prices = mutableListOf<Float>()
        for (station in stations) {
            prices.add(
                when (filter) {
                    GasStationsFilter.Midgrade -> station.midGradePrice
                    GasStationsFilter.Premium -> station.premiumPrice
                    GasStationsFilter.Diesel -> station.dieselPrice
                    else -> station.unleadedPrice
                }
            )
        }
        val pricesCount = prices.size
        if (pricesCount > 0) {
            // The non-null assertions hold because the list is non-empty inside this branch.
            val min = prices.minOrNull()!!
            val max = prices.maxOrNull()!!
            val avg = prices.sum() / pricesCount
            val std =
                sqrt(
                    prices.map { (it - avg).pow(2f) }
                        .sum() / pricesCount
                )
            // one standard deviation around the average price
            val stdRange = (avg - std)..(avg + std)
            return PriceSummary(min, max, pricesCount, stdRange)
        } else return PriceSummary()
    }

    private fun getFormattedDistance(distance: Double, context: Context) = let {
        // The unit is read from the app-wide UnitConversionManager through Koin on every call, so
        // a changed unit shows on the next bind. The distance number itself is formatted as given,
        // with no conversion.
        val distanceUnit = context.app.get<UnitConversionManager>().distanceUnit
        val distanceUnitStr = if (distanceUnit == DistanceUnit.MILES) context.getString(R.string.mi) else context.getString(R.string.km)
        "${distanceFormat.format(distance)} $distanceUnitStr"
    }
}
