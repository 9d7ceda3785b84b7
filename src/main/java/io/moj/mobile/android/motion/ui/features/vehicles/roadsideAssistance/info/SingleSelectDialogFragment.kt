/*
 * Shows a full-screen dialog with a list of items of one type for the user to pick from.
 * onCreateDialog builds the toolbar and list from the subclass's title and adapter, sends item
 * clicks back to this fragment, and then calls requestData so the subclass can load items. The
 * subclass passes the items in through setData. Subclasses handle the item clicks themselves, and
 * the toolbar's navigation button closes the dialog.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.ResultDialogFragment
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility

abstract class SingleSelectDialogFragment<T> : ResultDialogFragment(),
    BaseSingleSelectDialogFragmentAdapter.OnItemClickListener<T>,
    View.OnClickListener {

    /**
     * Stays null until onCreateDialog runs. setData dereferences it with !!, so data can only be
     * passed in after the dialog has been created.
     */
    private var adapter: BaseSingleSelectDialogFragmentAdapter<T, BaseSingleSelectDialogFragmentAdapter.BaseHolder<T>>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view =
            LayoutInflater.from(context).inflate(R.layout.fragment_simple_selector_layout, null, false)

        val toolBar = view.findViewById<Toolbar>(R.id.toolbar)
        toolBar.setTitle(getTitleResId())
        toolBar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        toolBar.setNavigationOnClickListener(this)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is created and its listener set before requestData is called below. That way
        // a subclass that calls setData directly from requestData finds the adapter ready.
        adapter = initAdapter()
        adapter!!.listener = this
        recyclerView.adapter = adapter

        requestData()

        return AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog_Fullscreen)
            .setView(view)
            .create()
    }

    /**
     * Only the toolbar navigation button is registered with this listener, so any click here just
     * closes the dialog.
     */
    override fun onClick(v: View) {
        dismiss()
    }

    protected abstract fun getTitleResId(): Int

    abstract fun initAdapter(): BaseSingleSelectDialogFragmentAdapter<T, BaseSingleSelectDialogFragmentAdapter.BaseHolder<T>>

    /**
     * Called on each onCreateDialog, after the adapter is attached to the list. Implementations
     * deliver their items through setData.
     */
    abstract fun requestData()

    fun setData(data: ArrayList<T>) {
        adapter!!.setData(data)
    }

    /**
     * Adapter for plain strings that shows one StringHolder row per item.
     */
    class StringSimpleLineItemAdapter :
        BaseSingleSelectDialogFragmentAdapter<String, BaseSingleSelectDialogFragmentAdapter.BaseHolder<String>>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseHolder<String> {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_allstate_year, parent, false)
            return StringHolder(view)
        }

        override fun onBindViewHolder(
            holder: BaseHolder<String>,
            position: Int
        ) {
            holder.bindHolder(getItem(position))
            // Holders are recycled, so the listener is reassigned on every bind. This makes each
            // row report clicks to the adapter's current listener.
            holder.listener = listener
        }
    }

    companion object {
        val TAG: String = SingleSelectDialogFragment::class.java.simpleName
    }
}
