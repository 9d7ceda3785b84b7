/*
 * Wires the RecyclerView with id list inside root to a vertical LinearLayoutManager and a
 * BusinessTripTypeAdapter, which passes each clicked trip purpose to the given callback.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.businessExpensing

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R

class TripTypeSelectionPresenter(root: View, tripTypeClickListener: (BusinessTripPurpose) -> Unit) {

    init {
        root.findViewById<RecyclerView>(R.id.list).apply {
            adapter = BusinessTripTypeAdapter(root.context, tripTypeClickListener)
            layoutManager = LinearLayoutManager(context)
        }

    }

}
