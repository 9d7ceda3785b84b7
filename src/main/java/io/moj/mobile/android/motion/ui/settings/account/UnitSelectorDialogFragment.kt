/*
 * Dialog that shows every measurement unit as a single-choice list, preselects the unit passed to
 * newInstance, and reports the choice to a listener when the positive button is pressed. Tapping a
 * row only records its index. The index is turned back into a unit only on confirm, so cancelling
 * leaves the listener uncalled.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.ui.shared.BaseDialogFragment

class UnitSelectorDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {

    interface OnUnitSelectListener {
        fun onUnitSelected(unit: MeasurementUnit)
    }

    /**
     * Stays 0, the first unit, when the argument's unit matches no listed value.
     */
    private var selectedIndex: Int = 0
    private var listener: OnUnitSelectListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog
                .Builder(activity!!)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.settings_general_unit_selector_dialog_button_positive, this)

        // Assumes the fragment was built by newInstance; without arguments the !! throws.
        val currentUnitKey = arguments!!.getString(ARG_INITIAL_UNIT)
        val currentUnit = MeasurementUnit.fromKey(currentUnitKey)

        val itemAdapter = ArrayAdapter<String>(activity!!, R.layout.select_dialog_singlechoice)
        // values() lists constants in ordinal order, so each row's index equals its unit's
        // ordinal, which onClick later hands to fromOrdinal.
        MeasurementUnit.values().forEachIndexed { index, measurementUnit ->
            itemAdapter.add(context!!.getString(measurementUnit.resId))
            if (measurementUnit == currentUnit) {
                selectedIndex = index
            }
        }

        // The fragment itself handles row taps. AlertDialog reports them through onClick with the
        // row index.
        dialogBuilder.setSingleChoiceItems(itemAdapter, selectedIndex, this)

        return dialogBuilder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Button clicks arrive with negative constants and row taps with indexes from 0. The
        // negative button has no listener, so only these two branches are reached.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val unit = MeasurementUnit.fromOrdinal(selectedIndex)
            this.listener?.onUnitSelected(unit)
        } else if (which >= 0) {
            selectedIndex = which
        }
    }

    fun setListener(listener: OnUnitSelectListener) {
        this.listener = listener
    }

    companion object {
        val TAG = UnitSelectorDialogFragment::class.java.simpleName

        private val ARG_INITIAL_UNIT = "ARG_INITIAL_UNIT"

        fun newInstance(initialUnit: MeasurementUnit): UnitSelectorDialogFragment {
            val args = Bundle()
            args.putString(ARG_INITIAL_UNIT, initialUnit.key)

            val fragment = UnitSelectorDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
