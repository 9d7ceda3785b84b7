/*
 * Shows an indeterminate progress dialog from a DialogFragment. The message is kept in the
 * fragment arguments and cancelability in the fragment's own state, so both are there when the
 * dialog is created again. Callers use either newInstance directly or the Builder. The Builder
 * collects the message, an optional target fragment with its request code, and cancelability, then
 * delegates to newInstance.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Screen

class ProgressDialogFragment : ResultDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val value = TypedValue()
        // Takes the dialog style from the activity theme attribute and passes value.data as the
        // dialog theme. Needs an attached activity and arguments set by newInstance, or the !!
        // throws.
        activity!!.theme.resolveAttribute(R.attr.widgetDialogProgress, value, true)

        val dialog = ProgressDialog(activity, value.data)
        dialog.setMessage(arguments!!.getString(ARG_MESSAGE))
        dialog.isIndeterminate = true
        // Touching outside dismisses the dialog only when the fragment is cancelable.
        dialog.setCanceledOnTouchOutside(isCancelable)
        return dialog
    }

    class Builder(private val context: Context) {
        private var message: String? = null
        private var requestCode: Int? = null
        private var targetFragment: Fragment? = null
        private var cancelable: Boolean = true

        fun message(text: String): Builder {
            message = text
            return this
        }

        /**
         * The string is resolved at once through the Builder's context.
         */
        fun message(@StringRes textResId: Int): Builder {
            return message(context.getString(textResId))
        }

        /**
         * Both are set together, so requestCode is non-null whenever targetFragment is, which the
         * !! in build relies on.
         */
        fun target(target: Fragment, requestCode: Int): Builder {
            targetFragment = target
            this.requestCode = requestCode
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * If message() was never called, a null message is stored in the arguments.
         */
        fun build(): ProgressDialogFragment {
            val fragment = ProgressDialogFragment.newInstance(message, cancelable)
            targetFragment?.run {
                fragment.setTargetFragment(this, requestCode!!)
            }
            return fragment
        }

        fun show(fragmentManager: FragmentManager, tag: String) {
            build().show(fragmentManager, tag)
        }
    }

    override fun getScreen(): Screen {
        return Screen.DO_NOT_TRACK
    }

    companion object {
        val TAG: String = ProgressDialogFragment::class.java.simpleName

        private val ARG_MESSAGE = "ARG_MESSAGE"

        @JvmOverloads
        fun newInstance(message: String?, cancelable: Boolean = true): ProgressDialogFragment {
            val bundle = Bundle().also {
                it.putString(ARG_MESSAGE, message)
            }

            return ProgressDialogFragment().apply {
                isCancelable = cancelable
                arguments = bundle
            }
        }
    }
}
