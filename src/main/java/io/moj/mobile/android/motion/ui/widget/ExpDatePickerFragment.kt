/*
 * Shows a month-and-year expiry picker dialog and reports the chosen date to a listener. newInst
 * stores an initial date in the arguments. onCreateDialog reads that date, falling back to the
 * current time, and builds an ExpirationDatePickerDialog with a themed custom title. The fragment
 * is also the dialog's date-set callback, and it forwards results and cancellations to the
 * Listener given through setOnDateListener.
 */
package io.moj.mobile.android.motion.ui.widget

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import io.moj.mobile.android.motion.R

import org.joda.time.DateTime

class ExpDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Set only through setOnDateListener, and it must be set before a date is chosen, because
     * onDateSet dereferences it with !!.
     */
    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A stored value of 0 counts as "no date", so an initial date of exactly epoch 0 also
        // falls back to now.
        var now = DateTime.now()
        arguments
            ?.getLong(ARG_DATE, 0L)
            ?.takeIf { it != 0L }
            ?.also { now = DateTime(it) }
        // Resolves the theme's datePickerDialogTheme attribute to a style resource; if the theme
        // does not define it, resourceId stays 0.
        val resID = run {
            val outValue = TypedValue()
            requireContext().theme.resolveAttribute(R.attr.datePickerDialogTheme, outValue, true)
            outValue.resourceId
        }

        // Joda months run 1–12 but DatePickerDialog expects 0–11, so a May date (5) opens the
        // picker at index 4.
        val datePickerDialog = ExpirationDatePickerDialog(
            requireActivity(),
            resID,
            this,
            now.year,
            now.monthOfYear - 1,
            now.dayOfMonth
        )

        val context = getContext()
        val title = LayoutInflater.from(context).inflate(R.layout.view_picker_header, null) as TextView
        title.text = getString(R.string.payment_expiration_dialog_title)

        datePickerDialog.setCustomTitle(title)
        // Clears the negative button's label and listener.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, null, null as? DialogInterface.OnClickListener)
        return datePickerDialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel(dialog)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Converts the picker's 0-based month back to 1–12 before passing it on, which mirrors the
        // subtraction in onCreateDialog.
        listener!!.onDateSet(year, month + 1, dayOfMonth)
    }

    fun setOnDateListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onCancel(dialog: DialogInterface)
        fun onDateSet(year: Int, month: Int, dayOfMonth: Int)
    }

    companion object {

        private const val ARG_DATE = "ARG_DATE"

        /**
         * millis is the initial date in epoch milliseconds; passing 0 opens the picker at the
         * current time.
         */
        fun newInst(millis: Long): ExpDatePickerFragment {
            val frag = ExpDatePickerFragment()
            val args = Bundle()
            args.putLong(ARG_DATE, millis)
            frag.arguments = args
            return frag
        }
    }
}
