/*
 * Drives the service schedule detail view. It looks up the views under root once, wires the item
 * list to its adapter and forwards taps on the three containers to the Listener. Assigning
 * presentation redraws the condition label, the item list, the checkbox and the receipt
 * containers. The default value does not trigger this, so nothing is bound until the first
 * assignment. setLoadingState hides the content behind a progress dialog, and disableLoadingState
 * brings back the list and the completed row. The receipt containers stay hidden until the next
 * bind or onDocumentAdded.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.ErrorDialogHelper

import kotlin.properties.Delegates

class ServiceScheduleDetailPresenter(
    val root: View,
    val listener: Listener
): View.OnClickListener {
    private val serviceConditionTextView: TextView = root.findViewById(R.id.service_condition)
    private val servicesAdapter = ServiceScheduleDetailListAdapter()
    /**
     * The layout manager and adapter are attached once here, so later binds only swap the
     * adapter's data.
     */
    private val servicesListRecyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.services_list).also {
        it.layoutManager = LinearLayoutManager(it.context)
        it.adapter = servicesAdapter
    }
    private val completedCheckBox: CheckBox = root.findViewById(R.id.completed_checkbox)
    private val containerCompleted: View = root.findViewById(R.id.container_completed)
    private val containerAddServiceReceipt: View = root.findViewById(R.id.container_add_service_receipt)
    private val containerViewServiceReceipt: View = root.findViewById(R.id.container_view_service_receipt)

    init {
        containerCompleted.setOnClickListener(this)
        containerAddServiceReceipt.setOnClickListener(this)
        containerViewServiceReceipt.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.container_completed -> {
                // Completion is reported only while the interval is not yet completed. Tapping the
                // row of a completed interval does nothing.
                if (!presentation.completed) {
                    listener.onComplete()
                }
            }
            R.id.container_add_service_receipt -> listener.onAddServiceReceipt()
            R.id.container_view_service_receipt -> listener.onViewServiceReceipt()
        }
    }

    /**
     * Swaps the add-receipt row for the view-receipt row after a receipt is attached, without a
     * new bind.
     */
    fun onDocumentAdded(documentId: String) {
        containerAddServiceReceipt.visibility = View.GONE
        containerViewServiceReceipt.visibility = View.VISIBLE
    }

    /**
     * The observable delegate calls bind on every assignment, even of an equal value, but not for
     * the initial value.
     */
    var presentation: ServiceScheduleDetailPresentation by Delegates.observable(ServiceScheduleDetailPresentation()) { _, _, new ->
        bind(new)
    }

    private fun bind(presentation: ServiceScheduleDetailPresentation) {
        serviceConditionTextView.text = presentation.getServiceCondition(root.context)
        servicesAdapter.list = presentation.serviceItems
        completedCheckBox.isChecked = presentation.completed
        if (presentation.completed) {
            containerAddServiceReceipt.visibility = View.VISIBLE
            containerViewServiceReceipt.visibility = View.GONE
        } else {
            containerAddServiceReceipt.visibility = View.VISIBLE
            containerViewServiceReceipt.visibility = View.GONE
        }
    }

    /**
     * The dialog helper is optional. With null, only the views are hidden.
     */
    fun setLoadingState(dialogHelper: ErrorDialogHelper?) {
        dialogHelper?.showProgress(R.string.loading)
        servicesListRecyclerView.visibility = View.INVISIBLE
        containerCompleted.visibility = View.INVISIBLE
        containerAddServiceReceipt.visibility = View.INVISIBLE
        containerViewServiceReceipt.visibility = View.INVISIBLE
    }

    fun disableLoadingState(dialogHelper: ErrorDialogHelper?) {
        dialogHelper?.dismissProgress()
        servicesListRecyclerView.visibility = View.VISIBLE
        containerCompleted.visibility = View.VISIBLE
    }

    interface Listener {
        fun onComplete()
        fun onAddServiceReceipt()
        fun onViewServiceReceipt()
    }
}
