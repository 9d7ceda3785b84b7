/*
 * Shows a modal list from which the user picks one string, and hands the pick back as an Intent.
 * newInstance or newArguments pack the title, options, preselected entry and a title resource id
 * into the fragment arguments. onCreateDialog reads them back into a SimpleListAdapter. The OK
 * button sends the adapter's current selection through onResult under RESULT_TEXT, and
 * getSelectionFromResult reads it from there.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getDefaultString
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.stringArrayList
import io.moj.mobile.module.utility.android.view.ThemeUtils

class SingleChoicePickerDialog : ResultDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Created in onCreateDialog and read again in onClick, so a button press relies on the dialog
     * having been built first.
     */
    private lateinit var adapter: SimpleListAdapter
    private lateinit var listView: ListView

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val view =
            LayoutInflater.from(context).inflate(R.layout.fragment_single_choice_picker, null, false)

        view.findViewById<TextView>(R.id.txt_title).apply {
            text = requireArguments().getString(ARG_TITLE)
        }

        listView = view.findViewById(R.id.list)
        adapter = SimpleListAdapter(
            requireContext(),
            ThemeUtils.getTypedValue(requireContext(), R.attr.colorPrimary).data
        )
        listView.adapter = adapter

        // The list and selection come from the bundle that newArguments fills; the selection may
        // be null, since newArguments accepts a null selectedItem.
        adapter.setList(arguments.stringArrayList(ARG_LIST), arguments.string(ARG_SELECTED_ITEM))

        // Cancelability is set both on the builder and on the fragment through isCancelable, and
        // both buttons route to this fragment's onClick.
        return AlertDialog.Builder(requireActivity())
            .setNegativeButton(R.string.cancel, this)
            .setPositiveButton(R.string.ok, this)
            .setCancelable(true)
            .also { isCancelable = true }
            .setView(view)
            .create()
    }

    /**
     * Only BUTTON_POSITIVE produces a result; the negative button, and any other which value, is
     * treated as a cancel.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) =
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val result = Intent()
            // Holds whatever the adapter reports as selected at click time, which can differ from
            // the preselected item if the user changed it.
            result.putExtra(RESULT_TEXT, adapter.selectedItem)
            onResult(which, result)
        } else onCancel(dialog!!)

    /**
     * Resolves the title resource id stored by newArguments through getDefaultString; null when
     * arguments or context are absent.
     */
    override fun getScreenSuffix() =
        arguments?.getInt(ARG_TITLE_RES_ID)?.let { context?.getDefaultString(it) }

    companion object {

        val TAG: String = SingleChoicePickerDialog::class.java.simpleName

        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_LIST = "ARG_LIST"
        private const val ARG_SELECTED_ITEM = "ARG_SELECTED_ITEM"
        private const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        const val RESULT_TEXT = "RESULT_TEXT"

        fun newInstance(
            title: String,
            list: List<String>,
            selectedItem: String?,
            titleResId: Int
        ) =
            SingleChoicePickerDialog().apply {
                arguments = newArguments(title, list, selectedItem, titleResId)
            }

        /**
         * Copies the list into an ArrayList because putStringArrayList only accepts that type.
         */
        fun newArguments(title: String, list: List<String>, selectedItem: String?, titleResId: Int) =
            Bundle().apply {
                putStringArrayList(ARG_LIST, ArrayList(list))
                putString(ARG_SELECTED_ITEM, selectedItem)
                putString(ARG_TITLE, title)
                putInt(ARG_TITLE_RES_ID, titleResId)
            }

        /**
         * Returns null when the result Intent is null or carries no RESULT_TEXT extra.
         */
        fun getSelectionFromResult(result: Intent?) =
            result?.getStringExtra(RESULT_TEXT)
    }

}
