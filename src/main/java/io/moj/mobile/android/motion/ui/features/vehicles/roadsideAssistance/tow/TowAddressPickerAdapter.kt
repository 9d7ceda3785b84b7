/*
 * Shows Places autocomplete predictions as two-line rows and reports which prediction the user
 * tapped. The fragment pushes each new result set through setHistoryAddresses, which replaces the
 * whole list and redraws every row. Each row shows the prediction's primary text above its
 * secondary text. A tap passes that row's prediction object to the OnItemClickedListener given at
 * construction.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.libraries.places.api.model.AutocompletePrediction

import io.moj.mobile.android.motion.R

class TowAddressPickerAdapter(
    private val context: Context,
    private val onItemClickedListener: OnItemClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list. setHistoryAddresses copies elements into it, so later changes to
     * the caller's list are not seen here.
     */
    private val historyAddresses = ArrayList<AutocompletePrediction>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HistoryPlaceItemViewHolder(LayoutInflater.from(context).inflate(R.layout.view_allstate_address_picker_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val address = historyAddresses[position]
        (holder as HistoryPlaceItemViewHolder).bindView(address, onItemClickedListener)
    }

    override fun getItemCount(): Int = historyAddresses.size

    @Suppress("PrivatePropertyName")
    private class HistoryPlaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val street: TextView = itemView.findViewById(R.id.txt_title)
        private val city: TextView = itemView.findViewById(R.id.txt_subtitle)

        internal fun bindView(address: AutocompletePrediction, onItemClickedListener: OnItemClickedListener) {
            // Passing null as the style means matched substrings are not highlighted, so both
            // lines show plain text.
            street.text = address.getPrimaryText(null)
            city.text = address.getSecondaryText(null)
            // The click listener is re-set on every bind. That way, a recycled row reports the
            // prediction it currently shows rather than the one it was first bound to.
            itemView.setOnClickListener { onItemClickedListener.onAddressItemClicked(address) }
        }
    }

    /**
     * Replaces the contents wholesale rather than merging. An empty list clears every row, and
     * notifyDataSetChanged redraws all rows because no finer change is computed.
     */
    fun setHistoryAddresses(addresses: List<AutocompletePrediction>) {
        historyAddresses.clear()
        historyAddresses.addAll(addresses)
        notifyDataSetChanged()
    }

    interface OnItemClickedListener {
        fun onAddressItemClicked(autocompletePrediction: AutocompletePrediction)
    }
}
