/*
 * Shows a configurable AlertDialog whose title, message and three button labels travel in the
 * arguments Bundle, so they survive the fragment being recreated. The newInstance overloads and
 * the nested Builder all end in newArguments. onCreateDialog reads those values back and skips any
 * title, message or button whose text is null or empty. Each button click goes through this
 * class's onClick, which clears isShown, reports the button code through onResult and then calls
 * the optional external listener. Listeners are set on the instance after it is built and are not
 * part of the arguments.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getDefaultString

open class AlertDialogFragment : ResultDialogFragment(), DialogInterface.OnClickListener {

    companion object {

        protected const val ARG_MESSAGE = "ARG_MESSAGE"
        protected const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        protected const val ARG_NEUTRAL_TEXT = "ARG_NEUTRAL_TEXT"
        protected const val ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT"
        protected const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        protected const val ARG_OPTIONAL_PLACEHOLDER = "ARG_OPTIONAL_PLACEHOLDER"

        fun newInstance(message: String?, positiveText: String?, neutralText: String?, negativeText: String?, cancelable: Boolean,
                        optionalPlaceholder: String? = null): AlertDialogFragment {
            // Passes title id 0, which onCreateDialog turns into an empty title, so no title is
            // set and the screen suffix is "".
            return newInstance(0, message, positiveText, neutralText, negativeText, cancelable, optionalPlaceholder)
        }

        fun newInstance(titleResId: Int?, message: String?, positiveText: String?, negativeText: String?,
                        cancelable: Boolean = true): AlertDialogFragment {
            // This form has no neutral button and no title placeholder.
            return newInstance(titleResId, message, positiveText, null, negativeText, cancelable, null)
        }

        fun newInstance(titleResId: Int?, message: String?, positiveText: String?, neutralText: String?, negativeText: String?, cancelable: Boolean,
                        optionalPlaceholder: String? = null): AlertDialogFragment {
            val args = newArguments(titleResId, message, positiveText, neutralText, negativeText, optionalPlaceholder)
            val fragment = AlertDialogFragment()
            fragment.arguments = args
            fragment.isCancelable = cancelable
            return fragment
        }

        fun newArguments(titleResId: Int?, message: String?, positiveText: String?, neutralText: String?, negativeText: String?, optionalPlaceholder: String?): Bundle {
            val args = Bundle()
            // A null id is not written, and Bundle.getInt reads a missing key back as 0, so it
            // behaves like passing 0.
            if (titleResId != null) {
                args.putInt(ARG_TITLE_RES_ID, titleResId)
            }
            // The placeholder is stored only when given; onCreateDialog formats the title with it
            // only when it is present.
            if (optionalPlaceholder != null) {
                args.putString(ARG_OPTIONAL_PLACEHOLDER, optionalPlaceholder)
            }
            // Null texts are stored as-is, and onCreateDialog treats null the same as empty.
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_POSITIVE_TEXT, positiveText)
            args.putString(ARG_NEUTRAL_TEXT, neutralText)
            args.putString(ARG_NEGATIVE_TEXT, negativeText)
            return args
        }
    }

    private var title: String? = null
    private var clickListener: DialogInterface.OnClickListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null

    var isShown: Boolean = false
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity!!, R.style.Widget_Dialog_Customized).apply {
            // Resolves the title: null only when there are no arguments, "" for id 0, and
            // otherwise the string resource; with a placeholder it uses getString(resId,
            // placeholder), so a title(id, "Name") call fills "Name" into that resource's format
            // arguments.
            title = arguments?.getInt(ARG_TITLE_RES_ID).let { resId ->
                if (resId == null) {
                    return@let null
                } else if (resId == 0) {
                    return@let ""
                }
                return@let arguments?.getString(ARG_OPTIONAL_PLACEHOLDER)
                        ?.let { this@AlertDialogFragment.context?.getString(resId, it) }
                        ?: this@AlertDialogFragment.context?.getString(resId)
            }
            // TextUtils.isEmpty is true for both null and "", so either case leaves the dialog
            // without a title.
            title.let {
                if (!TextUtils.isEmpty(it)) {
                    setTitle(it)
                }
            }

            // Inside apply, this is the nullable argument string, so the isEmpty check also covers
            // a missing key.
            arguments?.getString(ARG_MESSAGE).apply {
                if (!TextUtils.isEmpty(this)) {
                    setMessage(this)
                }
            }

            arguments?.getString(ARG_POSITIVE_TEXT).apply {
                if (!TextUtils.isEmpty(this)) {
                    // This fragment is the listener for every button, so all clicks go through
                    // onClick below.
                    setPositiveButton(this, this@AlertDialogFragment)
                }
            }

            arguments?.getString(ARG_NEUTRAL_TEXT).apply {
                if (!TextUtils.isEmpty(this)) {
                    setNeutralButton(this, this@AlertDialogFragment)
                }
            }

            arguments?.getString(ARG_NEGATIVE_TEXT).apply {
                if (!TextUtils.isEmpty(this)) {
                    setNegativeButton(this, this@AlertDialogFragment)
                }
            }
        }.create()

    /**
     * which is the platform button code (BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE), sent
     * to onResult with an empty Intent before the external listener runs.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        isShown = false
        onResult(which, Intent())
        clickListener?.onClick(dialog, which)
    }

    override fun onCancel(dialog: DialogInterface) {
        // The base cancel handling runs before the external cancel listener is told.
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The flag is set before the base show call, so it is already true while the fragment is
        // being added.
        isShown = true
        super.show(manager, tag)
    }

    /**
     * Follows the same id rules as the title (null, then 0 as "") but ignores the placeholder and
     * uses getDefaultString for the resource.
     */
    override fun getScreenSuffix(): String? = arguments?.getInt(ARG_TITLE_RES_ID).let { resId ->
        if (resId == null) {
            return@let null
        } else if (resId == 0) {
            return@let ""
        }

        return@let context?.getDefaultString(resId)
    }

    /**
     * The listener lives only in this instance's field, not in the arguments Bundle.
     */
    fun setOnClickListener(clickListener: DialogInterface.OnClickListener) {
        this.clickListener = clickListener
    }

    fun setOnCancelListener(cancelListener: DialogInterface.OnCancelListener) {
        this.cancelListener = cancelListener
    }

    /**
     * Collects dialog settings and resolves string resource ids at once through the given context;
     * build passes them to newInstance.
     */
    class Builder(private val context: Context) {

        private var message: String? = null
        private var positiveButtonText: String? = null
        private var neutralButtonText: String? = null
        private var negativeButtonText: String? = null
        private var targetFragment: Fragment? = null
        private var requestCode: Int? = null
        private var cancelable: Boolean = true
        /**
         * 0 means no title, which matches the no-title case in onCreateDialog.
         */
        private var titleResId: Int = 0
        private var optionalPlaceholder: String? = null

        fun title(titleResId: Int, optionalPlaceholder: String? = null): Builder {
            this.titleResId = titleResId
            this.optionalPlaceholder = optionalPlaceholder
            return this
        }

        fun message(text: String): Builder {
            message = text
            return this
        }

        fun message(@StringRes textResId: Int): Builder {
            return message(context.getString(textResId))
        }

        fun positiveButton(text: String): Builder {
            positiveButtonText = text
            return this
        }

        fun positiveButton(@StringRes textResId: Int): Builder {
            return positiveButton(context.getString(textResId))
        }

        fun negativeButton(text: String): Builder {
            negativeButtonText = text
            return this
        }

        fun negativeButton(@StringRes textResId: Int): Builder {
            return negativeButton(context.getString(textResId))
        }

        fun neutralButton(text: String): Builder {
            neutralButtonText = text
            return this
        }

        fun neutralButton(@StringRes textResId: Int): Builder {
            return neutralButton(context.getString(textResId))
        }

        /**
         * Target and request code are always set together here, which build relies on when it
         * unwraps requestCode.
         */
        fun target(target: Fragment, requestCode: Int): Builder {
            this.targetFragment = target
            this.requestCode = requestCode
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): AlertDialogFragment {
            val dialog = newInstance(titleResId, message, positiveButtonText, neutralButtonText, negativeButtonText, cancelable, optionalPlaceholder)
            // The target is attached only when one was given; otherwise requestCode stays null and
            // is never read.
            targetFragment?.let { dialog.setTargetFragment(it, requestCode!!) }
            return dialog
        }

        /**
         * Each call builds and shows a new fragment instance.
         */
        fun show(fragmentManager: FragmentManager, tag: String) {
            build().show(fragmentManager, tag)
        }
    }
}
