package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R

/**
 * A bottom sheet with a title and two options; the chosen one is reported to the listener and
 * the sheet closes.
 */
class TwoOptionBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * The listener gets no call when the sheet is dismissed without choosing.
     */
    interface OnDeviceOptionListener {
        fun onOptionOneSelected()
        fun onOptionTwoSelected()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_OPTION_ONE = "ARG_OPTION_ONE"
        private const val ARG_OPTION_TWO = "ARG_OPTION_TWO"

        val TAG: String = TwoOptionBottomSheetFragment::class.java.simpleName

        /**
         * Always cancelable: Back or an outside tap closes the sheet without reporting.
         */
        fun newInstance(title: String, optionOne: String, optionTwo: String) = TwoOptionBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_OPTION_ONE, optionOne)
                putString(ARG_OPTION_TWO, optionTwo)
            }
        }
    }

    /**
     * Held in memory only; after the system recreates the sheet it is null until setListener runs
     * again, and taps then only dismiss.
     */
    private var listener: OnDeviceOptionListener? = null

    fun setListener(listener: OnDeviceOptionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val root = View.inflate(context, R.layout.fragment_option_bottom_sheet, null)
        val args = requireArguments()
        root.findViewById<TextView>(R.id.txt_title).apply {
            text = args.getString(ARG_TITLE)
            // A null or empty title hides the row instead of leaving a blank gap.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.btn_option_one).text = args.getString(ARG_OPTION_ONE)
        root.findViewById<TextView>(R.id.btn_option_two).text = args.getString(ARG_OPTION_TWO)
        // The shared layout has a third button; it is hidden and gets no click listener.
        root.findViewById<View>(R.id.btn_option_three).visibility = View.GONE
        root.findViewById<View>(R.id.btn_option_one).setOnClickListener(this)
        root.findViewById<View>(R.id.btn_option_two).setOnClickListener(this)
        dialog.setContentView(root)
        return dialog
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_option_one -> listener?.onOptionOneSelected()
            R.id.btn_option_two -> listener?.onOptionTwoSelected()
        }
        // Dismisses after any tap, whether or not a listener is set.
        dismiss()
    }
}
