/*
 * Fills a gas station detail view from a GasStation and wires its actions. The constructor looks
 * up the child views once and binds a pager of cards to a page indicator. setGasStationDescription
 * then fills the text, phone, fuel price rows and cards. It also stores the station that the
 * directions button and getGasStationIntoHistory read later.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils

class GasStationPresenter(
    private val root: View,
    childFragmentManager: FragmentManager,
    private val listener: Listener
) {

    private val name: TextView = root.findViewById(R.id.txt_title)
    private val address: TextView = root.findViewById(R.id.txt_address)
    private val address2: TextView = root.findViewById(R.id.txt_address2)
    private val distanceView: TextView = root.findViewById(R.id.txt_distance)
    private val containerAnchoredView: View = root.findViewById(R.id.container_anchored_view)
    private val pageIndicator: CirclePageIndicator = root.findViewById(R.id.page_indicator)
    private var cardsAdapter =
        RepairpalServiceCardsPagerAdapter(childFragmentManager) {}
    private var gasStation: GasStation? = null

    /**
     * Reads and writes the adapter's list, so assigning here also refreshes the pager.
     */
    private var cardList: List<GasStationCard>
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
        }

    init {
        val cardsViewPager: ViewPager = root.findViewById(R.id.pager)
        cardsViewPager.adapter = cardsAdapter
        pageIndicator.setViewPager(cardsViewPager)
        // Keeps up to two pages on each side of the current one alive, instead of ViewPager's
        // default of one.
        cardsViewPager.offscreenPageLimit = 2
    }

    fun setGasStationDescription(station: GasStation) {
        val context = root.context
        this.gasStation = station
        // Formats to one decimal place, so 2.345 becomes "2.3" followed by the mile unit; a null
        // distance clears the text.
        distanceView.text = station.distanceToStation?.let {
            val formattedDistance = String.format("%.1f", it)
            formattedDistance + " " + context.getString(R.string.mi)
        }
        name.text = root.resources.getString(
            R.string.gas_station_details_title,
            station.stationName
        )
        address.text = station.address1
        // Adds a trailing comma, so "12 Main St" shows as "12 Main St,"; a null address1 clears
        // the text.
        address.text = station.address1?.let { "$it," }
        // City and state must both be non-empty, giving e.g. "Austin, TX"; if either is missing
        // the line is blank rather than half filled.
        address2.text =
            if (!station.city.isNullOrEmpty()
                && !station.state.isNullOrEmpty()) {

                station.city + ", " +
                        (station.state ?: "")
            } else {
                ""
            }

        val phoneTextView = root.findViewById<TextView>(R.id.txt_phone)
        // An empty phone string counts as no phone and hides the view; the click handler passes no
        // number to Listener.
        val phoneNumber = station.phone?.takeIf { it.isNotEmpty() }
        if (phoneNumber != null) {
            phoneTextView.text = phoneNumber
            phoneTextView.setOnClickListener { listener.callPhone() }
            phoneTextView.isVisible = true
        } else {
            phoneTextView.isVisible = false
        }

        val premiumGasItem = root.findViewById<View>(R.id.premium_gas_item)
        showGasStationItem(
            premiumGasItem,
            root.resources.getString(R.string.gas_stations_sort_filter_premium),
            station.premiumPrice,
            station.premiumDate
        )

        val regularGasItem = root.findViewById<View>(R.id.regular_gas_item)
        showGasStationItem(
            regularGasItem,
            root.resources.getString(R.string.gas_stations_sort_filter_regular),
            station.unleadedPrice,
            station.unleadedDate
        )

        val midGradeGasItem = root.findViewById<View>(R.id.midgrade_gas_item)
        showGasStationItem(
            midGradeGasItem,
            root.resources.getString(R.string.gas_stations_sort_filter_midgrade),
            station.midGradePrice,
            station.midGradeDate
        )

        val dieselItem = root.findViewById<View>(R.id.diesel_item)
        showGasStationItem(
            dieselItem,
            root.resources.getString(R.string.gas_stations_sort_filter_diesel),
            station.dieselPrice,
            station.dieselDate
        )

        // Only a Location card is built, and only when both coordinates are present, so the list
        // holds zero or one card.
        val items = ArrayList<GasStationCard>()
        val lat = station.latitude
        val lng = station.longitude
        if (lat != null && lng != null) {
            val location = LatLng(lat, lng)
            items.add(Location(location))
        }

        cardList = items
        // With one card the indicator is INVISIBLE, so it keeps its space; an empty list leaves
        // the container's visibility as earlier calls set it.
        if (cardList.isNotEmpty()) {
            containerAnchoredView.visibility = View.VISIBLE
            if (cardList.size > 1) {
                pageIndicator.visibility = View.VISIBLE
            } else {
                pageIndicator.visibility = View.INVISIBLE
            }
        }

        root.findViewById<View>(R.id.btn_directions).setOnClickListener {
            // Reads the stored station at tap time, not bind time. The geo URI with 0,0 asks a map
            // app to search for the encoded street address, and a null address1 makes the tap do
            // nothing.
            gasStation?.address1?.let { uri ->
                val gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(uri))
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                context?.startIntentForMapActivity(
                    mapIntent, GasStationDetailsFragment.TAG
                )
            }
        }
    }

    /**
     * Built from the on-screen texts, so the name is the formatted title and the address keeps its
     * trailing comma; returns null before any station is set.
     */
    fun getGasStationIntoHistory(): HistoryGasStation? =
        gasStation?.let { gasStation ->
            HistoryGasStation(gasStation, name.text.toString(), address.text.toString(), null)
        }

    /**
     * A price of exactly zero is treated as unavailable and hides the row.
     */
    private fun showGasStationItem(root: View, title: String, price: Float, date: Long) {
        if (price == 0F) root.visibility = View.GONE
        // Rows are reused across calls, so a nonzero price must set VISIBLE again after an earlier
        // call hid the row.
        root.takeIf { price != 0F }?.let {
            it.visibility = View.VISIBLE
            it.findViewById<TextView>(R.id.gas_station_type_tv).text = title
            it.findViewById<TextView>(R.id.price_text_view).text =
                ContentUtils.getFormattedDollarSignPrice(price)
            it.findViewById<TextView>(R.id.date_text_view).text =
                TimeUtils.getRelativeTimeSpanString(
                    it.context,
                    date
                )
        }
    }

    interface Listener {
        fun callPhone()
    }
}
