/*
 * Builds ready-made dialog builders for network errors, retryable errors, plain errors and
 * confirmations, which callers finish and show themselves. Most factories chain title, message and
 * buttons on AlertDialogFragment.Builder, from string resources or passed strings. The older
 * confirmation overload builds a platform AlertDialog.Builder and attaches its callbacks directly
 * to the buttons.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

object DialogUtils {

    fun newNetworkErrorDialog(context: Context): AlertDialogFragment.Builder {
        return AlertDialogFragment
            .Builder(context)
            .title(R.string.dialog_network_error_title)
            .message(R.string.dialog_network_error_message)
            .positiveButton(R.string.ok)
    }

    /**
     * Offers both retry and cancel buttons, unlike newErrorDialog, which has only OK; the title is
     * a resource id while the message is an already-built string.
     */
    fun newRetryErrorDialog(context: Context, @StringRes titleResId: Int, message: String): AlertDialogFragment.Builder {
        return AlertDialogFragment.Builder(context)
            .title(titleResId)
            .message(message)
            .positiveButton(R.string.retry)
            .negativeButton(R.string.cancel)
    }

    fun newErrorDialog(context: Context, @StringRes titleResId: Int, message: String): AlertDialogFragment.Builder {
        return AlertDialogFragment.Builder(context)
            .title(titleResId)
            .message(message)
            .positiveButton(R.string.ok)
    }

    /**
     * optionalTitlePlaceholder defaults to null and is forwarded with the title resource to the
     * builder's two-argument title call.
     */
    fun newConfirmationDialog(
        context: Context,
        @StringRes titleResId: Int,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        optionalTitlePlaceholder: String? = null
    ): AlertDialogFragment.Builder {
        return AlertDialogFragment
            .Builder(context)
            .title(titleResId, optionalTitlePlaceholder)
            .message(message)
            .positiveButton(positiveButtonText)
            .negativeButton(negativeButtonText)
    }

    @Deprecated(message = "This currently does not allow analytics tracking")
    fun newConfirmationDialog(
        context: Context,
        title: String? = null,
        message: String? = null,
        positiveActionTitle: String? = null,
        positiveAction: (() -> Unit)? = null,
        negativeActionTitle: String? = null,
        negativeAction: (() -> Unit)? = null
    ): AlertDialog.Builder = AlertDialog
        .Builder(context)
        .setTitle(title)
        .setMessage(message)
        .apply {
            // A button is added only when its title is non-null, so an action with no title is
            // dropped; a titled button with a null action just closes the dialog.
            if (positiveActionTitle != null) {
                setPositiveButton(positiveActionTitle) { _, _ -> positiveAction?.invoke() }
            }
            if (negativeActionTitle != null) {
                setNegativeButton(negativeActionTitle) { _, _ -> negativeAction?.invoke() }
            }
        }
}
