/*
 * Shows past searches in a RecyclerView as place rows, gas-station rows and a "more" row that
 * stands in for hidden entries. The constructor copies the entries into the adapter's own list.
 * getItemCount and getItemViewType use the collapsed/expanded state to decide how many rows exist
 * and which holder each row gets, and detectType maps each entry's getType to a view type.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the entry and
 * passes it, with the current click listener, to the holder's bindView. Set the listeners before
 * rows are bound, because each row keeps the listener it had at bind time.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.PlaceWrapper

import java.util.concurrent.LinkedBlockingDeque

class HistorySearchAdapter(
    private val context: Context,
    historyAddresses: List<HistorySearchable>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val HISTORY_PLACE_ITEM_VIEW_TYPE = 0
        const val HISTORY_GAS_STATION_ITEM_VIEW_TYPE = 1
        const val HISTORY_MORE_VIEW_TYPE = 2

        const val COLLAPSED_MAX_ITEMS_VISIBLE = 2
    }

    /**
     * Each row captures this value in bindView; if it is null, taps on entries do nothing.
     */
    private var onHistoryItemClickedListener: OnHistoryItemClicked? = null

    /**
     * Read only when the more row is bound; if it is null at that moment, that row gets no click
     * handler.
     */
    private var onMoreItemClickedListener: OnMoreItemClicked? = null

    private val historyAddresses: ArrayList<HistorySearchable> = ArrayList()

    private var state: HistoryState

    /**
     * The adapter keeps its own list, so later changes to the list passed in are not seen. It
     * always starts collapsed.
     */
    init {
        historyAddresses.also {
            this.historyAddresses.clear()
            this.historyAddresses.addAll(historyAddresses)
        }
        this.state = HistoryState.COLLAPSED
    }

    /**
     * Unlike setState, this does not notify RecyclerView, so visible rows change only after a
     * later refresh.
     */
    fun setHistoryState(state: HistoryState) {
        this.state = state
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            HISTORY_GAS_STATION_ITEM_VIEW_TYPE -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.view_history_gas_station_picker_item, parent, false)
                viewHolder = HistoryGasStationItemViewHolder(view)
            }
            HISTORY_PLACE_ITEM_VIEW_TYPE -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.view_history_picker_item, parent, false)

                viewHolder = HistoryPlaceItemViewHolder(view)
            }
            HISTORY_MORE_VIEW_TYPE -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.view_history_picker_more_item, parent, false)

                viewHolder = HistoryMoreItemViewHolder(view)
            }
        }
        // A view type other than the three constants leaves viewHolder null, and the !! then
        // throws.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            // The cast relies on detectType: an entry typed Place that is not a PlaceWrapper
            // throws ClassCastException here.
            HISTORY_PLACE_ITEM_VIEW_TYPE -> if (historyAddresses.size > 0) {
                val placeItemViewHolder = holder as HistoryPlaceItemViewHolder
                val historySearchable: HistorySearchable = historyAddresses[position]
                placeItemViewHolder.bindView(
                    historySearchable as PlaceWrapper,
                    onHistoryItemClickedListener
                )
            }
            HISTORY_GAS_STATION_ITEM_VIEW_TYPE -> if (historyAddresses.size > 0) {
                val gasStationItemViewHolder = holder as HistoryGasStationItemViewHolder
                val historySearchable: HistorySearchable = historyAddresses[position]
                gasStationItemViewHolder.bindView(
                    historySearchable as HistoryGasStation,
                    onHistoryItemClickedListener
                )
            }
            // The more row holds no data; it only passes taps, with its own view, to the listener
            // that was set when it was bound.
            HISTORY_MORE_VIEW_TYPE -> if (onMoreItemClickedListener != null) {
                holder.itemView.setOnClickListener { onMoreItemClickedListener!!.onMoreItemClicked(holder.itemView) }
            }
        }
    }

    /**
     * When collapsed with more than two entries there are three rows, two entries plus the more
     * row, e.g. 5 entries give 3 rows. When collapsed with one or two entries there are that many
     * rows. When expanded there is one row per entry.
     */
    override fun getItemCount(): Int {
        return if (historyAddresses.size == 0) {
            0
        } else {
            if (state === HistoryState.COLLAPSED) {
                if (historyAddresses.size > 2) {
                    3
                } else {
                    historyAddresses.size
                }
            } else {
                historyAddresses.size
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (state === HistoryState.COLLAPSED) {
            // When collapsed with more entries than shown, the last row is the "more" item
            val itemCount = itemCount
            // In the collapsed state, three rows occur only when there are more than two entries,
            // so position 2 becomes the more row. With exactly three entries, the third one is
            // hidden behind it.
            if (itemCount == 3 && position == itemCount - 1) {
                HISTORY_MORE_VIEW_TYPE
            } else {
                detectType(position)
            }
        } else {
            detectType(position)
        }
    }

    /**
     * Changes the state and redraws every row, which also recomputes the count and the more row.
     */
    fun setState(state: HistoryState) {
        this.state = state
        notifyDataSetChanged()
    }

    /**
     * Replaces all entries in the deque's iteration order, so the deque's first element is shown
     * at the top.
     */
    fun setHistoryAddresses(addresses: LinkedBlockingDeque<HistorySearchable>) {
        historyAddresses.clear()
        historyAddresses.addAll(addresses)
        notifyDataSetChanged()
    }

    fun setOnHistoryItemClickedListener(onHistoryItemClickedListener: OnHistoryItemClicked) {
        this.onHistoryItemClickedListener = onHistoryItemClickedListener
    }

    fun setOnMoreItemClickedListener(onMoreItemClickedListener: OnMoreItemClicked) {
        this.onMoreItemClickedListener = onMoreItemClickedListener
    }

    interface OnHistoryItemClicked {
        fun onAddressItemClicked(address: HistorySearchable)
    }

    interface OnMoreItemClicked {
        fun onMoreItemClicked(view: View)
    }

    enum class HistoryState {
        COLLAPSED, EXPANDED
    }

    private class HistoryMoreItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    internal class HistoryPlaceItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val street: TextView
        private val city: TextView
        /**
         * Puts streetAddress on the title line and stateAddress on the subtitle line; a tap
         * reports this PlaceWrapper to the listener.
         */
        internal fun bindView(address: PlaceWrapper, onHistoryItemClicked: OnHistoryItemClicked?) {
            street.text = address.streetAddress
            city.text = address.stateAddress
            itemView.setOnClickListener {
                onHistoryItemClicked?.onAddressItemClicked(
                    address
                )
            }
        }

        init {
            street = itemView.findViewById(R.id.txt_title)
            city = itemView.findViewById(R.id.txt_subtitle)
        }
    }

    /**
     * Gas entries map to the gas-station row and Place entries to the place row; the entry is read
     * at the same index as the row position.
     */
    private fun detectType(position: Int): Int {
        var viewType = HISTORY_PLACE_ITEM_VIEW_TYPE
        val searchResult = historyAddresses[position]
        when (searchResult.getType()) {
            HistorySearchable.SearchHistoryType.Gas -> {
                viewType = HISTORY_GAS_STATION_ITEM_VIEW_TYPE
            }
            HistorySearchable.SearchHistoryType.Place -> {
                viewType = HISTORY_PLACE_ITEM_VIEW_TYPE
            }
        }
        return viewType
    }

    internal class HistoryGasStationItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val stationName: TextView
        private val stationAddress: TextView
        private val stationPrice: TextView
        /**
         * Fills in the station's name, address and price; a tap reports the whole
         * HistoryGasStation entry.
         */
        internal fun bindView(station: HistoryGasStation, onHistoryItemClicked: OnHistoryItemClicked?) {
            stationName.text = (station.gasStation.stationName)
            stationAddress.text = (station.address)
            stationPrice.text = (station.price)
            itemView.setOnClickListener {
                onHistoryItemClicked?.onAddressItemClicked(
                    station
                )
            }
        }

        init {
            stationName = itemView.findViewById(R.id.txt_gas_station_name)
            stationAddress = itemView.findViewById(R.id.txt_gas_station_address)
            stationPrice = itemView.findViewById(R.id.txt_gas_station_price)
        }
    }
}
