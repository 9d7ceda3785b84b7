/*
 * Shows saved history addresses in a RecyclerView that starts collapsed, with at most two
 * addresses plus a trailing "more" row. Once expanded, it shows every address. setHistoryAddresses
 * replaces the copied list wholesale, and setState switches between collapsed and expanded; both
 * redraw everything. Item and more-row taps go to listeners that must be set before binding,
 * because binding only wires clicks for listeners already present.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.PlaceWrapper

import java.util.concurrent.LinkedBlockingDeque

class LocationPickerHistorySearchAdapter(private val context: Context, private val historyAddresses: ArrayList<PlaceWrapper>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onHistoryItemClickedListener: OnHistoryItemClicked? = null
    private var onMoreItemClickedListener: OnMoreItemClicked? = null
    /**
     * This is not reset when addresses change, so an expanded list stays expanded after a refresh.
     */
    private var state: HistoryState = HistoryState.COLLAPSED

    /**
     * Only the two view types from getItemViewType occur here; any other type would make the final
     * !! throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null

        when (viewType) {
            HISTORY_ITEM_VIEW_TYPE -> {
                val historyAddressItem = LayoutInflater.from(context)
                    .inflate(R.layout.view_allstate_history_picker_item, parent, false)
                holder = HistoryPlaceItemViewHolder(historyAddressItem)
            }
            HISTORY_MORE_VIEW_TYPE -> {
                val historyMoreItem = LayoutInflater.from(context)
                    .inflate(R.layout.view_history_picker_more_item, parent, false)
                holder = HistoryMoreItemViewHolder(historyMoreItem)
            }
        }

        return holder!!
    }

    /**
     * The more row has no address behind it, so only item rows index into historyAddresses. Each
     * position matches an address index because the more row is always last.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == HISTORY_MORE_VIEW_TYPE && onMoreItemClickedListener != null) {
            holder.itemView.setOnClickListener(View.OnClickListener { onMoreItemClickedListener!!.onMoreItemClicked(holder.itemView) })
        }
        if (historyAddresses.size > 0 && itemViewType == HISTORY_ITEM_VIEW_TYPE && onHistoryItemClickedListener != null) {
            val address = historyAddresses[position]
            val historyPlaceItemViewHolder: HistoryPlaceItemViewHolder =
                holder as HistoryPlaceItemViewHolder
            historyPlaceItemViewHolder.bindView(address, onHistoryItemClickedListener as OnHistoryItemClicked)
        }
    }

    /**
     * Collapsed example: with 5 addresses the count is 3, made of two addresses and the more row.
     * With 2 addresses the count is 2 and no more row appears. Expanded, 5 addresses give a count
     * of 5.
     */
    override fun getItemCount(): Int {
        if (historyAddresses.isEmpty()) {
            return 0
        }
        if (state == HistoryState.COLLAPSED) {
            return if (historyAddresses.size > COLLAPSED_MAX_ITEMS_VISIBLE)
                COLLAPSED_MAX_ITEMS_VISIBLE + 1 else historyAddresses.size
        }
        return historyAddresses.size
    }

    override fun getItemViewType(position: Int): Int {
        //There are two types, if it's collapsed:
        //- History items
        //- More button item
        //if it's expanded:
        //- History items
        var viewType: Int = HISTORY_ITEM_VIEW_TYPE
        // The last row is the more row only when the list is collapsed and the count is exactly
        // three, which happens just when there are more than two addresses. For example, with 3
        // addresses, positions 0 and 1 show addresses and position 2 shows the more row.
        if (state == HistoryState.COLLAPSED && itemCount == COLLAPSED_MAX_ITEMS_VISIBLE + 1 && position == itemCount - 1) {
            viewType = HISTORY_MORE_VIEW_TYPE
        }
        return viewType
    }

    fun setState(state: HistoryState) {
        this.state = state
        notifyDataSetChanged()
    }

    /**
     * Copies the deque in its iteration order, head first, so the head becomes the top row.
     */
    fun setHistoryAddresses(addresses: LinkedBlockingDeque<PlaceWrapper>) {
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

    internal class HistoryPlaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val street: TextView = itemView.findViewById(R.id.txt_title)
        private val city: TextView = itemView.findViewById(R.id.txt_subtitle)

        /**
         * Shows the street in the title and the state address in the subtitle. A tap reports this
         * row's address.
         */
        internal fun bindView(address: PlaceWrapper, onHistoryItemClicked: OnHistoryItemClicked) {
            street.text = address.streetAddress
            city.text = address.stateAddress

            itemView.setOnClickListener {
                onHistoryItemClicked.onAddressItemClicked(address)
            }
        }
    }

    private class HistoryMoreItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    enum class HistoryState {
        COLLAPSED,
        EXPANDED
    }

    interface OnHistoryItemClicked {
        fun onAddressItemClicked(address: PlaceWrapper)
    }

    interface OnMoreItemClicked {
        fun onMoreItemClicked(view: View)
    }

    companion object {
        private const val HISTORY_ITEM_VIEW_TYPE = 0
        private const val HISTORY_MORE_VIEW_TYPE = 1
        /**
         * This is the number of addresses shown while collapsed; getItemCount adds one for the
         * more row.
         */
        private const val COLLAPSED_MAX_ITEMS_VISIBLE = 2
    }
}
