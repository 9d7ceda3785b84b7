/*
 * Shows the ColorPickerAdapter list inside an AlertDialog, starting from the colour key that
 * newInstance put in the arguments. Tapping a row only moves the highlighted selection. OK reports
 * the chosen key under EXTRA_COLOR through onResult and dismisses. Cancel reports nothing.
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

import androidx.appcompat.app.AlertDialog

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.ui.shared.ResultDialogFragment
import io.moj.mobile.module.utility.android.extension.enableTopScrollIndicators

class ColorPickerDialogFragment : ResultDialogFragment(), AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    companion object {
        val TAG: String = ColorPickerDialogFragment::class.java.simpleName

        /**
         * Only the colour key is stored; onCreateDialog turns it back into an AssetColor with
         * fromString.
         */
        fun newInstance(selected: AssetColor) = ColorPickerDialogFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_SELECTED_COLOR, selected.key)
            }
        }

        const val EXTRA_SELECTED_COLOR = "EXTRA_SELECTED_COLOR"

        const val EXTRA_COLOR = "EXTRA_COLOR"
    }

    private lateinit var selectedColor: AssetColor
    private lateinit var adapter: ColorPickerAdapter

    override fun getScreen(): Screen? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_color_picker, null, false)
        // A missing argument becomes fromString(null).
        selectedColor = AssetColor.fromString(arguments?.getString(EXTRA_SELECTED_COLOR))
        (view.findViewById<View>(R.id.list) as ListView).apply {
            enableTopScrollIndicators()

            // Inside this apply, a bare adapter is the ListView's own property, so the fragment's
            // field has to be set through the qualified this.
            adapter = ColorPickerAdapter(requireContext()).apply {
                this@ColorPickerDialogFragment.adapter = this
                setSelectedColor(selectedColor)
            }
            setAdapter(adapter)
            onItemClickListener = this@ColorPickerDialogFragment
        }
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.ok, this)
            .setNegativeButton(R.string.cancel, this)
            .create()
    }

    /**
     * The new choice is only shown in the list; nothing is reported until OK is pressed.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        selectedColor = adapter.getItem(position)
        adapter.setSelectedColor(selectedColor)
    }

    /**
     * Button constants are negative, so Cancel (BUTTON_NEGATIVE) lands in the else branch; only
     * non-negative which values dismiss without a result.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when {
            which == DialogInterface.BUTTON_POSITIVE -> {
                // Guards against a click arriving before onCreateDialog has set selectedColor,
                // which would throw on access.
                if (::selectedColor.isInitialized) {
                    onResult(which, Intent().apply {
                        putExtra(EXTRA_COLOR, selectedColor.key)
                    })
                    dismiss()
                }
            }
            which >= 0 -> dismiss()
            else -> {
                // Intentionally do nothing.
            }
        }
    }
}
