/*
 * Hosts AssetPickerAdapter in a full-screen dialog with a titled toolbar, an optional description
 * and a done menu. newInstance packs the title, the description and the starting selection into
 * the arguments. After recreation, the selection comes from the saved state instead. Assets arrive
 * through setAssets and are kept in fields, then pushed to the adapter once it exists, so
 * setAssets can be called before or after onCreateDialog. Assets are not saved across recreation.
 * Tapping done sends the chosen ids through onResult with RESULT_OK and dismisses; callers read
 * them back with the companion getSelectedAssets.
 */
package io.moj.mobile.android.motion.ui.shared

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility

/**
 * Fragment to show asset picker.
 */
class AssetPickerFragment : ResultDialogFragment(), Toolbar.OnMenuItemClickListener {

    /**
     * Kept here so that updateDisplay can hand them over when the adapter is created.
     */
    private var assets: List<Asset>? = null
    private var assetDeviceMap: AssetDeviceMap? = null
    /**
     * Null until onCreateDialog runs.
     */
    private var adapter: AssetPickerAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(context)
        @SuppressLint("InflateParams")
        val layoutView = layoutInflater.inflate(R.layout.fragment_asset_picker_list, null, false)

        // setup toolbar
        val toolbar = layoutView.findViewById<Toolbar>(R.id.toolbar)
        // Null when the fragment was not built with a title argument.
        toolbar.title = arguments?.getString(EXTRA_TITLE)
        toolbar.inflateMenu(R.menu.menu_done)
        toolbar.setOnMenuItemClickListener(this)
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        // Back navigation dismisses without sending a result.
        toolbar.setNavigationOnClickListener { dismiss() }

        // setup recycler view
        val recyclerView = layoutView.findViewById<RecyclerView>(R.id.r_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context!!))

        // setup description view
        val descriptionContainer = layoutView.findViewById<View>(R.id.container_description)
        // The description area is shown only when a non-null description was passed; otherwise it
        // is hidden.
        arguments?.getString(EXTRA_DESCRIPTION)?.let { description ->
            descriptionContainer.visibility = View.VISIBLE
            // set description text
            descriptionContainer.findViewById<TextView>(R.id.txt_description).let { textView ->
                textView.text = description
            }
        } ?: kotlin.run {
            descriptionContainer.visibility = View.GONE
        }

        // setup adapter
        adapter = AssetPickerAdapter(context!!)
        recyclerView.adapter = adapter
        // Pushes any assets set before the dialog existed; when none were set, the adapter ignores
        // the null list.
        updateDisplay()

        // restore or setup selected assets
        val selectedAssets = if (savedInstanceState == null)
            // On first creation the selection comes from the arguments, which must be present, as
            // newInstance provides them. After recreation it comes from the bundle written in
            // onSaveInstanceState.
            arguments!!.getStringArrayList(EXTRA_SELECTED_ASSETS)
        else
            savedInstanceState.getStringArrayList(EXTRA_SELECTED_ASSETS)
        adapter!!.setSelectedAssets(selectedAssets)

        // create dialog
        return AlertDialog.Builder(context!!, R.style.AppTheme_Dialog_Fullscreen)
            .setView(layoutView)
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves a copy of the current selection so that onCreateDialog can restore it.
        outState.putStringArrayList(EXTRA_SELECTED_ASSETS, ArrayList(getSelectedAssets()))
    }

    /**
     * Any menu item click on this toolbar returns the result and closes the dialog.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // return result when done is tapped
        checkOnResult()
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the one after done, so the event is tracked in
        // both cases.
        context?.let { Event.GEOFENCES_DEVICE_TIED_TO_GEOFENCE_BACK_TAPPED.track(it) }
    }

    private fun checkOnResult(): Boolean {
        // return result
        val intent = Intent().apply {
            putExtra(EXTRA_SELECTED_ASSETS, ArrayList(getSelectedAssets()))
        }
        // The result is delivered before dismissing, so it goes out while the fragment is still
        // attached.
        onResult(Activity.RESULT_OK, intent)

        // dismiss dialog
        dismiss()
        return true
    }

    /**
     * Safe to call at any point; if the adapter does not exist yet, the values wait in these
     * fields.
     */
    fun setAssets(assets: List<Asset>?, assetDeviceMap: AssetDeviceMap?) {
        this.assets = assets
        this.assetDeviceMap = assetDeviceMap
        updateDisplay()
    }

    private fun updateDisplay() {
        adapter?.setAssets(assets, assetDeviceMap)
    }

    /**
     * Requires the adapter, so it is only valid after onCreateDialog; it returns a copy of the
     * adapter's set.
     */
    private fun getSelectedAssets(): List<String> {
        return ArrayList(adapter!!.getSelectedAssets())
    }

    companion object {
        private const val EXTRA_SELECTED_ASSETS = "EXTRA_SELECTED_ASSETS"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"

        val TAG: String = AssetPickerFragment::class.java.simpleName

        /**
         * The selected list is copied into an ArrayList because Bundle stores string lists that
         * way.
         */
        fun newInstance(title: String, description: String?, selectedAssets: List<String>): AssetPickerFragment {
            return AssetPickerFragment().apply {
                // parameters
                arguments = Bundle().apply {
                    putStringArrayList(EXTRA_SELECTED_ASSETS, ArrayList(selectedAssets))
                    putString(EXTRA_TITLE, title)
                    putString(EXTRA_DESCRIPTION, description)
                }
            }
        }

        /**
         * Returns null when the intent is null or carries no selection.
         */
        fun getSelectedAssets(result: Intent?): List<String>? {
            return result?.getStringArrayListExtra(EXTRA_SELECTED_ASSETS)
        }
    }
}
