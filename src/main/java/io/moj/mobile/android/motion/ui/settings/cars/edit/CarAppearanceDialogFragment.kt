/*
 * Shows a picker dialog that lists car models and returns the one the user picks. newInstance
 * stores the current colour and model as string keys in the fragment arguments, and onCreateDialog
 * parses them back to seed the list adapter. Tapping a row updates both selectedModel and the
 * adapter's highlighted model. Pressing OK passes the chosen model's storageKey to onResult under
 * EXTRA_MODEL. onCreateDialog unwraps the parsed colour and model with !!, so the fragment needs
 * arguments that resolve to non-null values, as newInstance provides.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.shared.ResultDialogFragment
import io.moj.mobile.module.utility.android.extension.enableTopScrollIndicators

class CarAppearanceDialogFragment : ResultDialogFragment(), AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    companion object {
        val EXTRA_SELECTED_COLOR = "EXTRA_SELECTED_COLOR"
        val EXTRA_SELECTED_MODEL = "EXTRA_SELECTED_MODEL"

        val EXTRA_COLOR = "EXTRA_COLOR"
        val EXTRA_MODEL = "EXTRA_MODEL"

        val TAG = CarAppearanceDialogFragment::class.java.simpleName

        /**
         * Keys go in as plain strings so the arguments Bundle can hold them; AssetColor.fromString
         * and Model.fromString turn them back into values in onCreateDialog.
         */
        fun newInstance(selectedColor: AssetColor, selectedModel: DecoratedVehicle.Model): CarAppearanceDialogFragment {
            val fragment = CarAppearanceDialogFragment()
            val arguments = Bundle()
            arguments.putString(EXTRA_SELECTED_COLOR, selectedColor.key)
            arguments.putString(EXTRA_SELECTED_MODEL, selectedModel.storageKey)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Created in onCreateDialog; onItemClick unwraps it with !!, so it is only valid after the
     * dialog has been built.
     */
    private var adapter: CarAppearanceAdapter? = null
    private var selectedColor: AssetColor? = null
    private var selectedModel: DecoratedVehicle.Model? = null

    override fun getScreen(): Screen? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_common_picker, null, false)
        val title = view.findViewById(R.id.dialog_title) as TextView
        title.setText(R.string.car_profile_select_car_style)

        // The selection is read from the arguments each time the dialog is built, not from the
        // fields, so the arguments are the starting point for every build.
        selectedColor = AssetColor.fromString(arguments?.getString(EXTRA_SELECTED_COLOR))
        selectedModel = DecoratedVehicle.Model.fromString(arguments?.getString(EXTRA_SELECTED_MODEL))

        val carList = view.findViewById(R.id.list) as ListView
        carList.enableTopScrollIndicators()

        adapter = CarAppearanceAdapter(context!!)
        // The colour is only handed to the adapter; nothing in this dialog changes it afterwards,
        // and only the model follows taps.
        adapter!!.setSelectedColor(selectedColor!!)
        adapter!!.setSelectedModel(selectedModel!!)
        carList.adapter = adapter
        // This fragment is the listener for row taps here and for both dialog buttons below, so
        // onItemClick and onClick share selectedModel.
        carList.onItemClickListener = this

        return AlertDialog.Builder(context!!)
                .setView(view)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .create()
    }

    // android.widget.AdapterView.OnItemClickListener
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The row position indexes straight into the adapter's items, and the adapter is told the
        // new model so the list can show which row is chosen.
        selectedModel = adapter!!.getItem(position)
        adapter!!.setSelectedModel(selectedModel!!)
    }

    // android.content.DialogInterface.OnClickListener
    override fun onClick(dialog: DialogInterface, which: Int) {
        // BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2; with which == -2 neither branch runs
        // and no result is sent, leaving AlertDialog's own dismissal on button clicks to close it.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (selectedModel != null) {
                // New value selected;
                val data = Intent()
                // Only the model key is returned; the caller gets no colour in this result.
                data.putExtra(EXTRA_MODEL, selectedModel!!.storageKey)
                onResult(which, data)
                dismiss()
            }
        } else if (which >= 0) {
            // A list item index rather than a dialog button.
            dismiss()
        }
    }
}
