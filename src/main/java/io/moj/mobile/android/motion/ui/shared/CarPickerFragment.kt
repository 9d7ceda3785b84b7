/*
 * Shows a fullscreen dialog that lists the vehicles given to setVehicles in a CarPickerAdapter,
 * with the strings passed to newInstance (or restored from saved state) checked first. Confirming
 * with the toolbar menu item or the back key runs checkOnResult. If an error text was supplied and
 * nothing is checked, it shows an error dialog. Otherwise it sends the checked strings to onResult
 * in an Intent and dismisses. Without an error text, a deselect row toggles every item, and
 * onCarChecked keeps its label in step. setVehicles may run before or after the dialog is built,
 * because updateDisplay waits until the adapter exists.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * Dialog that lets the user pick vehicles from a list.
 *
 * The selection is delivered through onResult; callers can read it with the
 * getSelectedVehicles companion method.
 */
class CarPickerFragment : ResultDialogFragment(), View.OnClickListener, DialogInterface.OnKeyListener,
        CarPickerAdapter.OnCarCheckListener {

    override fun getScreen(): Screen? = null

    /**
     * Created only in onCreateDialog, so updateDisplay checks isInitialized before touching it.
     */
    private lateinit var adapter: CarPickerAdapter

    /**
     * Kept here so that a list set before onCreateDialog is applied once the adapter exists; null
     * is shown as an empty list.
     */
    private var vehicles: List<DecoratedVehicle>? = null

    /**
     * Assigned only when no error text was given, in the same branch that registers the check
     * listener, so onCarChecked's !! is never reached with it unset.
     */
    private var deselectTextView: TextView? = null

    /**
     * A non-empty value makes at least one selection mandatory and keeps the deselect row hidden.
     */
    private var noSelectionError: String? = null

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.fragment_car_picker_list, null, false)
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.settings_car_selector_title)
        toolbar.inflateMenu(R.menu.menu_done)
        toolbar.setOnMenuItemClickListener {
            checkOnResult()
            true
        }
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        toolbar.setNavigationOnClickListener(this)
        val mRecyclerView: RecyclerView = rootView.findViewById<View>(R.id.recyclerView) as RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(DividerItemDecoration(context!!))

        val descriptionTextView = rootView.findViewById(R.id.txt_description) as TextView
        // arguments!! means the fragment must be built through newInstance; a null description
        // hides the text view.
        val description = arguments!!.getString(EXTRA_DESCRIPTION)
        descriptionTextView.text = description
        descriptionTextView.visibility = if (description == null) View.GONE else View.VISIBLE
        // Tints every non-null compound drawable with the theme's accent color, resolved from the
        // attribute at runtime.
        descriptionTextView.compoundDrawablesRelative.filterNotNull().forEach {
            it.setColorFilter(context!!.resolveColorAttr(R.attr.accentTwoColor), PorterDuff.Mode.SRC_ATOP)
        }

        noSelectionError = arguments!!.getString(EXTRA_NO_SELECTION_ERROR)

        adapter = CarPickerAdapter()
        mRecyclerView.adapter = adapter

        // An empty or null error text means an empty selection is allowed, so the
        // check-all/uncheck-all row is offered.
        if (TextUtils.isEmpty(noSelectionError)) {
            val deselectAll = rootView.findViewById<View>(R.id.container_deselect_cars)
            deselectAll.visibility = View.VISIBLE
            deselectAll.setOnClickListener(this)
            deselectTextView = deselectAll.findViewById(R.id.txt_title) as TextView
            adapter.setOnCarCheckListener(this)
        }
        // Applies any vehicle list that setVehicles delivered before the adapter was created.
        updateDisplay()

        // Saved state wins over the arguments, so checks changed before a configuration change are
        // kept; a missing list becomes empty.
        val selectedVehicles = (if (savedInstanceState == null) arguments?.getStringArrayList(EXTRA_SELECTED_VEHICLES)
                else savedInstanceState.getStringArrayList(EXTRA_SELECTED_VEHICLES)) ?: ArrayList<String>()
        adapter.setSelectedVehicles(selectedVehicles)

        return AlertDialog.Builder(context!!, R.style.AppTheme_Dialog_Fullscreen)
                .setView(rootView)
                .create()
    }

    public override fun onResume() {
        super.onResume()
        // Set here rather than in onCreateDialog so the back key is routed through onKey on the
        // dialog that is showing.
        dialog?.setOnKeyListener(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val selectedVehicles = getSelectedVehicles()
        // Bundle stores only ArrayList, so the snapshot is copied into one.
        outState.putStringArrayList(EXTRA_SELECTED_VEHICLES, ArrayList(selectedVehicles))
    }

    /**
     * The toolbar navigation icon ends up in the else branch and closes the picker without sending
     * a result.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.container_deselect_cars -> adapter.checkUncheckVehicles()
            else -> dismiss()
        }
    }

    /**
     * Consumes back key-up only when checkOnResult refused, keeping the picker open under the
     * error dialog; after a successful result the event is left to default handling.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean =
            keyCode == KeyEvent.KEYCODE_BACK
                    && event?.action == KeyEvent.ACTION_UP
                    && !checkOnResult()

    /**
     * Returns true when a result was sent and the dialog dismissed, false when the
     * mandatory-selection error was shown.
     */
    private fun checkOnResult(): Boolean {
        val selectedVehicles = getSelectedVehicles()
        if (!TextUtils.isEmpty(noSelectionError) && selectedVehicles.isEmpty()) {
            //No car is selected, signal that a car needs to be selected
            AlertDialogFragment.Builder(context!!)
                    .title(R.string.settings_car_selector_error_title)
                    .message(noSelectionError!!)
                    .positiveButton(R.string.ok)
                    .build()
                    .show(fragmentManager!!, AlertDialogFragment::class.java.simpleName)
            return false
        } else {
            val intent = Intent()
            intent.putExtra(EXTRA_SELECTED_VEHICLES, ArrayList(selectedVehicles))
            // The result is sent before dismiss so it goes out with RESULT_OK while the fragment
            // is still attached.
            onResult(Activity.RESULT_OK, intent)
            dismiss()
            return true
        }
    }

    fun setVehicles(vehicles: List<DecoratedVehicle>) {
        this.vehicles = vehicles
        updateDisplay()
    }

    private fun updateDisplay() {
        if (this::adapter.isInitialized) {
            adapter.setVehicles(vehicles ?: ArrayList())
        }
    }

    /**
     * toList snapshots the adapter's selection so later checks don't alter the returned list.
     */
    private fun getSelectedVehicles(): List<String> = adapter.getSelectedVehicles().toList()

    override fun onCarChecked(checked: Boolean) {
        // True shows the "uncheck all" label and false shows "check all".
        deselectTextView!!.setText(if (checked) R.string.settings_geofences_car_picker_uncheck_all else R.string.settings_geofences_car_picker_check_all)
    }

    companion object {
        val TAG: String = CarPickerFragment::class.java.simpleName

        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"
        private const val EXTRA_NO_SELECTION_ERROR = "EXTRA_NO_SELECTION_ERROR"
        private const val EXTRA_SELECTED_VEHICLES = "EXTRA_SELECTED_VEHICLES"

        /**
         * An empty noSelectionError makes selecting nothing acceptable; the selected list is
         * copied because Bundle needs an ArrayList.
         */
        fun newInstance(description: String, selectedVehicles: List<String>, noSelectionError: String): CarPickerFragment {
            val f = CarPickerFragment()
            val b = Bundle()

            b.putString(EXTRA_DESCRIPTION, description)
            b.putString(EXTRA_NO_SELECTION_ERROR, noSelectionError)
            b.putStringArrayList(EXTRA_SELECTED_VEHICLES, ArrayList(selectedVehicles))

            f.arguments = b

            return f
        }

        /**
         * Returns null when the intent is null or carries no selection extra.
         */
        fun getSelectedVehicles(result: Intent?): List<String>? = result?.getStringArrayListExtra(EXTRA_SELECTED_VEHICLES)
    }
}
