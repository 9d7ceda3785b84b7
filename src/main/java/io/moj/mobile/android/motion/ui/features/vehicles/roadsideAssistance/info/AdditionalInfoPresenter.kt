/*
 * Sets up the additional-info list with an adapter over the request and keeps the next button
 * enabled only while every field has a value. Callers report edits through notifyAdapter, which
 * redraws one row or rebuilds all rows and then rechecks the button. Taps on next go to the
 * listener's onNextClicked.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest

class AdditionalInfoPresenter(root: View,
                              request: AllstateRequest?,
                              listener: AdditionalInfoClickListener) : View.OnClickListener {

    private val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    private val next = root.findViewById<TextView>(R.id.next)
    private val listener: AdditionalInfoClickListener
    private val adapter: AdditionalInfoAdapter

    init {
        this.listener = listener
        // The editing flag is true when make, model or year is missing, or when the request is
        // null, so only then do those rows become tappable.
        adapter = AdditionalInfoAdapter(root.context,
                request,
                request?.make == null || request?.model == null || request?.year == null,
                listener)
        recyclerView.layoutManager = LinearLayoutManager(root.context)
        recyclerView.adapter = adapter
        checkEnableNext()
    }

    override fun onClick(v: View) {
        listener.onNextClicked()
    }

    /**
     * Also reattaches this presenter as the click handler on each call.
     */
    fun checkEnableNext() {
        next.isEnabled = !adapter.isNotFulfilled()
        next.setOnClickListener(this)
    }

    fun notifyAdapter(position: Int) {
        adapter.notifyItemChanged(position)
        checkEnableNext()
    }

    fun notifyAdapter() {
        // Rows are re-read from the request, so the button state afterwards reflects the request's
        // own fields.
        adapter.initItems()
        adapter.notifyDataSetChanged()
        checkEnableNext()
    }

    interface AdditionalInfoClickListener : AdditionalInfoAdapter.ClickListener {
        fun onNextClicked()
    }

}
