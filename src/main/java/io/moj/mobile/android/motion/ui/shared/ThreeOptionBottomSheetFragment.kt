package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R

/**
 * A bottom sheet with a title and three options; the chosen one is reported to the listener and
 * the sheet closes.
 */
class ThreeOptionBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * The listener gets no call for the dismiss itself; a sheet closed by Back or an outside tap
     * reports nothing.
     */
    interface OnDeviceOptionListener {
        fun onOptionOneSelected()
        fun onOptionTwoSelected()
        fun onOptionThreeSelected()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_OPTION_ONE = "ARG_OPTION_ONE"
        private const val ARG_OPTION_TWO = "ARG_OPTION_TWO"
        private const val ARG_OPTION_THREE = "ARG_OPTION_THREE"

        val TAG: String = ThreeOptionBottomSheetFragment::class.java.simpleName

        fun newInstance(title: String, optionOne: String, optionTwo: String, optionThree: String,
                        isCancelable: Boolean = true) = ThreeOptionBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_OPTION_ONE, optionOne)
                putString(ARG_OPTION_TWO, optionTwo)
                putString(ARG_OPTION_THREE, optionThree)
            }
            // With false, Back and outside taps leave the sheet open, so one of the three options
            // is the only way out.
            this.isCancelable = isCancelable
        }
    }

    /**
     * Held in memory only, not in arguments; a sheet recreated by the system has none until
     * setListener runs again, and taps then only dismiss.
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
            // A null or empty title hides the row instead of leaving a blank gap above the
            // options.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.btn_option_one).text = args.getString(ARG_OPTION_ONE)
        root.findViewById<TextView>(R.id.btn_option_two).text = args.getString(ARG_OPTION_TWO)
        root.findViewById<TextView>(R.id.btn_option_three).text = args.getString(ARG_OPTION_THREE)
        // All three buttons share onClick, which tells them apart by view id.
        listOf(R.id.btn_option_one, R.id.btn_option_two, R.id.btn_option_three)
            .forEach { root.findViewById<View>(it).setOnClickListener(this) }
        dialog.setContentView(root)
        return dialog
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_option_one -> listener?.onOptionOneSelected()
            R.id.btn_option_two -> listener?.onOptionTwoSelected()
            R.id.btn_option_three -> listener?.onOptionThreeSelected()
        }
        // Dismisses after any tap, whether or not a listener is set.
        dismiss()
    }
}
