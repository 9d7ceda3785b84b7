/*
 * Shows progress dialogs, error dialogs and error snackbars for a BaseFragment, and defers every
 * show or dismiss made while the fragment is paused until onResume replays it. Dialogs are found
 * again by their fragment tag, so a second error of the same kind reuses a tagged dialog that is
 * still showing instead of stacking another. Snackbars are stored on baseFragment.snackbar and
 * matched by a tag set on their view. Request codes of failed calls collect in a set that the
 * retry and cancel actions hand back to the fragment. The host must forward onResume and onPause;
 * until the first onResume, every show is queued.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.DialogUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.module.utility.android.extension.hideKeyboard
import android.app.ProgressDialog
import java.lang.reflect.Field

/**
 * Registered as the click and cancel listener on the retry-style dialogs it builds, so button
 * presses reach onClick and back or outside cancels reach onCancel.
 */
class ErrorDialogHelper(private val context: Context, private val baseFragment: BaseFragment) : DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Captured once at construction; if the fragment had no manager then, getDialog throws on its
     * !! while posted shows and dismisses do nothing.
     */
    private val fragmentManager: FragmentManager? = baseFragment.fragmentManager
    /**
     * Set only by onResume and onPause; it decides whether show and dismiss act now or are
     * recorded for the next onResume.
     */
    private var isResumed: Boolean = false
    /**
     * Tags dismissed while paused; being a set, repeated dismisses of one tag are replayed once.
     */
    private val dismissedDialogs = HashSet<String>()
    private val queuedDialogs = ArrayList<QueuedDialog>()
    private val queuedSnackbars = ArrayList<QueuedSnackbar>()
    /**
     * Request codes of failed calls awaiting retry or cancel; -1 is never added, and a code that
     * fails twice is held once.
     */
    private val failedRequests = HashSet<Int>()
    /**
     * Dialog shows and dismisses are posted here, so they run on the main thread after the current
     * message and in the order they were posted.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The cast throws ClassCastException at construction if the fragment does not implement
     * Listener.
     */
    private val listener = baseFragment as Listener
    /**
     * Reads ProgressDialog's private mMessage field by reflection so showProgress can compare the
     * text already on screen; the lookup runs once, on first use, and yields null when the field
     * is absent, in which case showProgress always replaces the dialog.
     */
    private val progressDialogMessageField: Field? by lazy {
        try {
            val field = ProgressDialog::class.java.getDeclaredField("mMessage")
            field.isAccessible = true
            field
        } catch (exception: NoSuchFieldException) {
            null
        }
    }
    private val TAG = ErrorDialogHelper::class.java.simpleName

    /**
     * The set-taking callbacks receive the helper's own failedRequests; onResume and the snackbar
     * retry actions clear it right after the call, so a listener that keeps the codes must copy
     * them.
     */
    interface Listener {
        fun onRetryRequest()
        fun onCancelRequest()
        fun onRetryRequest(failedRequests: HashSet<Int>)
        fun onCancelRequest(failedRequests: HashSet<Int>)
        fun onNetworkSettings()
    }

    /**
     * Only a swipe records the dismiss time here; timeouts and programmatic dismisses leave
     * network snackbars unsuppressed.
     */
    private val networkSnackbarCallBack = object : Snackbar.Callback() {
        override fun onDismissed(snackbar: Snackbar?, event: Int) {
            super.onDismissed(snackbar, event)

            if (event == DISMISS_EVENT_SWIPE) {
                onNetworkSnackbarDismissed()
            }
        }
    }

    /**
     * A swipe drops the pending request codes, so onResume will not retry them later.
     */
    private val retrySnackbarCallBack = object : Snackbar.Callback() {
        override fun onDismissed(snackbar: Snackbar?, event: Int) {
            super.onDismissed(snackbar, event)

            if (event == DISMISS_EVENT_SWIPE) {
                failedRequests.clear()
            }
        }
    }

    /**
     * Replays deferred work in a fixed order: pending dismisses, then queued dialogs, then queued
     * snackbars, then a retry. Dialog dismisses and shows are both posted to the handler, so they
     * execute in that same order after this method returns.
     */
    fun onResume() {
        isResumed = true

        if (this.dismissedDialogs.isNotEmpty()) {
            for (tag in this.dismissedDialogs) {
                dismiss(tag)
            }
            this.dismissedDialogs.clear()
        }

        if (this.queuedDialogs.isNotEmpty()) {
            for (dialog in queuedDialogs) {
                show(dialog.dialog, dialog.tag)
            }
            queuedDialogs.clear()
        }

        if (this.queuedSnackbars.isNotEmpty()) {
            for (snackbar in queuedSnackbars) {
                show(snackbar.snackbar, snackbar.tag)
            }
            queuedSnackbars.clear()
        }

        // Codes that failed before the pause are retried automatically on resume and then
        // forgotten.
        if (this.failedRequests.isNotEmpty()) {
            this.listener.onRetryRequest(this.failedRequests)
            this.failedRequests.clear()
        }

        (getDialog(TAG_DIALOG_NETWORK_ERROR) as? AlertDialogFragment)?.setOnClickListener(this)
        (getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment)?.setOnClickListener(this)
    }

    /**
     * Only flips the flag; anything shown or dismissed after this waits for the next onResume.
     */
    fun onPause() {
        isResumed = false
    }

    /**
     * Neutral opens network settings, positive retries and any other button cancels; unlike
     * onCancel, the failed codes are not cleared here.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> listener.onNetworkSettings()
            DialogInterface.BUTTON_POSITIVE -> listener.onRetryRequest(failedRequests)
            else -> listener.onCancelRequest(failedRequests)
        }
    }

    /**
     * The codes are cleared before the no-argument cancel callback runs, so the listener sees none
     * of them.
     */
    override fun onCancel(dialog: DialogInterface) {
        this.failedRequests.clear()
        this.listener.onCancelRequest()
    }

    /**
     * Returns null when nothing has the tag or the tagged fragment is not a DialogFragment. A
     * dialog whose show is still waiting in the handler is not found yet.
     */
    fun getDialog(tag: String): DialogFragment? {
        val dialog = fragmentManager!!.findFragmentByTag(tag)
        if (dialog is DialogFragment) {
            return dialog
        }

        return null
    }

    /**
     * Resolves the string with the helper's context and delegates to the String overload.
     */
    @JvmOverloads
    fun showProgress(@StringRes messageResId: Int, cancelable: Boolean = false): String {
        return showProgress(context.getString(messageResId), cancelable)
    }

    /**
     * Drops queued dialogs, not queued snackbars or pending dismisses, so while paused this
     * progress dialog is the only queued dialog left to appear on resume.
     */
    fun showSingleProgress(@StringRes messageResId: Int): String {
        queuedDialogs.clear()

        return showProgress(context.getString(messageResId))
    }

    /**
     * Hides the keyboard, then compares the message of the progress dialog on screen with the new
     * one. If the text is "Loading" and the call passes "Loading", it returns the tag and leaves
     * the dialog as is, even if cancelable differs. A call with "Saving" dismisses the old dialog
     * and shows a new one.
     */
    @JvmOverloads
    fun showProgress(message: String, cancelable: Boolean = false): String {
        baseFragment.activity?.hideKeyboard()
        val tag = ProgressDialogFragment.TAG
        val shown = getDialog(tag)?.dialog?.run {
            progressDialogMessageField?.let {
                it.get(this)
            }
        } as? String
        if (shown != message) {
            dismissProgress()
            return show(ProgressDialogFragment.newInstance(message, cancelable))
        }

        return tag
    }

    fun dismissProgress() {
        dismiss(ProgressDialogFragment.TAG)
    }

    //------//
    // Network Error
    //------//

    @JvmOverloads
    fun showNetworkError(modal: Boolean, requestCode: Int = -1): String? {
        // modal picks a dialog, otherwise a snackbar; the default requestCode of -1 records
        // nothing for retry.
        return if (modal) {
            showNetworkErrorDialog(requestCode)
        } else {
            showNetworkErrorSnackbar(requestCode)
        }
    }

    /**
     * When the tagged dialog is missing or its isShown is false, a fresh one is built and wired to
     * this helper; otherwise the existing one is passed on, and only its request code is recorded.
     */
    private fun showNetworkErrorDialog(requestCode: Int): String {
        var networkErrorDialog: AlertDialogFragment? =
                getDialog(TAG_DIALOG_NETWORK_ERROR) as? AlertDialogFragment

        if (networkErrorDialog == null || !networkErrorDialog.isShown) {
            networkErrorDialog = DialogUtils.newNetworkErrorDialog(context).build()
            networkErrorDialog.setOnClickListener(this)
            networkErrorDialog.setOnCancelListener(this)
        }

        return showRetryErrorDialog(networkErrorDialog, TAG_DIALOG_NETWORK_ERROR, requestCode)
    }

    /**
     * Returns null when the fragment has no view. It returns the tag without showing anything, and
     * without recording requestCode, when any snackbar is already shown or queued or when network
     * snackbars are suppressed.
     */
    private fun showNetworkErrorSnackbar(requestCode: Int): String? {
        baseFragment.view?.let { view ->
            baseFragment.snackbar?.let {
                if (it.isShownOrQueued) {
                    return TAG_SNACKBAR
                }
            }

            // Suppression lasts from a user dismissal until a later session start; see
            // isNetworkSnackbarSuppressed.
            if (!this.isNetworkSnackbarSuppressed) {
                return ThemedSnackbar.PRIMARY.make(view, R.string.error_network, Snackbar.LENGTH_INDEFINITE).apply {
                    setAction(R.string.dismiss) {
                        onNetworkSnackbarDismissed()
                    }
                    // Both the Dismiss action and a swipe record the current time, which
                    // suppresses network snackbars for the rest of the session.
                    addCallback(networkSnackbarCallBack)
                }.let { snackbar ->
                    return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
                }
            }

            // Make sure base fragment knows it should still track snackbar state
            return TAG_SNACKBAR
        }

        return null
    }

    /**
     * Follows the network snackbar path under its own tag and never records a request code,
     * because it passes -1.
     */
    fun showNoInternetAvailableSnackbar(): String? {
        baseFragment.view?.let { view ->
            baseFragment.snackbar?.let {
                if (it.isShownOrQueued) {
                    return TAG_SNACKBAR_NO_INTERNET
                }
            }

            if (!this.isNetworkSnackbarSuppressed) {
                return ThemedSnackbar.PRIMARY.make(view, R.string.error_no_internet_connection, Snackbar.LENGTH_INDEFINITE).apply {
                    setAction(R.string.dismiss) {
                        onNetworkSnackbarDismissed()
                    }
                    addCallback(networkSnackbarCallBack)
                }.let { snackbar ->
                    return showErrorSnackbar(snackbar, TAG_SNACKBAR_NO_INTERNET, -1)
                }
            }

            // Make sure base fragment knows it should still track snackbar state
            return TAG_SNACKBAR_NO_INTERNET
        }

        return null
    }

    /**
     * Resetting the stored time to 0 lifts suppression, since clearedTime > startTime then fails
     * for any start time of 0 or more.
     */
    fun hideNoInternetAvailableSnackbar() {
        dismiss(TAG_SNACKBAR_NO_INTERNET)
        resetNetworkSnackbarDismiss()
    }

    //------//
    // Timed Out
    //------//

    fun showTimedOutError(modal: Boolean, requestCode: Int): String? {
        return if (modal) {
            showTimedOutDialog(requestCode)
        } else {
            showTimedOutSnackbar(requestCode)
        }
    }

    /**
     * Has its own tag, so it can be up at the same time as a dialog under TAG_DIALOG_ERROR.
     */
    private fun showTimedOutDialog(requestCode: Int): String {
        var dialog: AlertDialogFragment? = getDialog(TAG_DIALOG_TIMED_OUT_ERROR) as? AlertDialogFragment
        if (dialog == null || !dialog.isShown) {
            dialog = DialogUtils.newRetryErrorDialog(
                    context, R.string.dialog_timed_out_error_title, context.getString(R.string.dialog_timed_out_error_message)
            ).build()
            dialog.setOnClickListener(this)
            dialog.setOnCancelListener(this)
        }

        return showRetryErrorDialog(dialog, TAG_DIALOG_TIMED_OUT_ERROR, requestCode)
    }

    /**
     * Unlike the other error snackbars, this one ignores network suppression and is shown whenever
     * no snackbar is shown or queued.
     */
    private fun showTimedOutSnackbar(requestCode: Int): String? {
        baseFragment.view?.let { view ->
            baseFragment.snackbar?.let {
                if (it.isShownOrQueued) {
                    return TAG_SNACKBAR
                }
            }

            return ThemedSnackbar.PRIMARY.make(view, R.string.dialog_timed_out_snackbar_message, Snackbar.LENGTH_INDEFINITE).apply {
                // Hands every pending code to the listener and then forgets them.
                setAction(R.string.retry) {
                    listener.onRetryRequest(failedRequests)
                    failedRequests.clear()
                }
                addCallback(retrySnackbarCallBack)
            }.let { snackbar ->
                return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
            }
        }

        return null
    }

    //------//
    // Generic error message
    //------//

    fun showErrorMessageDialog(context: Context, @StringRes errorTitleResId: Int, @StringRes errorMessageResId: Int, cancelSameAsDismiss: Boolean): String? {
        // The passed context resolves only the message; the title is resolved later with the
        // helper's own context.
        return this.showErrorMessageDialog(errorTitleResId, context.getString(errorMessageResId), cancelSameAsDismiss)
    }

    /**
     * Sets no click listener. A cancel is routed to onCancel, which clears codes and calls
     * onCancelRequest(), only when cancelSameAsDismiss is true. It neither dismisses progress nor
     * records codes. If a dialog under the shared TAG_DIALOG_ERROR is showing, the new message is
     * dropped but the tag is still returned.
     */
    fun showErrorMessageDialog(@StringRes errorTitleResId: Int, errorMessage: String, cancelSameAsDismiss: Boolean): String? {
        var errorDialog: AlertDialogFragment? = getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment

        if (errorDialog == null || !errorDialog.isShown) {
            errorDialog = DialogUtils.newErrorDialog(context, errorTitleResId, errorMessage).build()
            if (cancelSameAsDismiss) {
                errorDialog.setOnCancelListener(this)
            }
            show(errorDialog, TAG_DIALOG_ERROR)
        }

        return TAG_DIALOG_ERROR
    }

    //------//
    // Server Error
    //------//

    fun showServerErrorMessageDialog(additionalMessage: String? = null): String? {
        // Appends any extra text after a blank line: for "x" the message becomes the server text,
        // then "\n\nx". Only a cancel listener is set.
        var errorDialog: AlertDialogFragment? = getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment

        if (errorDialog == null || !errorDialog.isShown) {
            errorDialog = DialogUtils.newErrorDialog(
                    context,
                    R.string.dialog_network_error_title,
                    "${context.getString(R.string.error_server_long)}${if (additionalMessage != null) "\n\n$additionalMessage" else ""}").build()
            errorDialog.setOnCancelListener(this)
            show(errorDialog, TAG_DIALOG_ERROR)
        }

        return TAG_DIALOG_ERROR
    }

    //------//
    // Retry Error
    //------//

    @JvmOverloads
    fun showRetryError(modal: Boolean, requestCode: Int = -1): String? {
        // Same dispatch as showNetworkError; the default requestCode of -1 records nothing.
        return if (modal) {
            showRetryErrorDialog(requestCode)
        } else {
            showRetryErrorSnackbar(requestCode)
        }
    }

    /**
     * Shares TAG_DIALOG_ERROR with the generic, server and SSL dialogs, so it reuses whichever of
     * them is showing.
     */
    private fun showRetryErrorDialog(requestCode: Int): String {
        var retryErrorDialog: AlertDialogFragment? =
                getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment

        if (retryErrorDialog == null || !retryErrorDialog.isShown) {
            retryErrorDialog = DialogUtils.newRetryErrorDialog(
                    context, R.string.dialog_network_error_title, context.getString(R.string.error_server_long))
                    .build()
            retryErrorDialog.setOnClickListener(this)
            retryErrorDialog.setOnCancelListener(this)
        }

        return showRetryErrorDialog(retryErrorDialog, TAG_DIALOG_ERROR, requestCode)
    }

    /**
     * Shows the server error text with a Retry action and is held back by network suppression like
     * the network snackbar.
     */
    private fun showRetryErrorSnackbar(requestCode: Int): String? {
        baseFragment.view?.let { view ->
            baseFragment.snackbar?.let {
                if (it.isShownOrQueued) {
                    return TAG_SNACKBAR
                }
            }

            if (!this.isNetworkSnackbarSuppressed) {
                return ThemedSnackbar.PRIMARY.make(view, R.string.error_server, Snackbar.LENGTH_INDEFINITE).apply {
                    setAction(R.string.retry) {
                        listener.onRetryRequest(failedRequests)
                        failedRequests.clear()
                    }
                    addCallback(retrySnackbarCallBack)
                }.let { snackbar ->
                    return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
                }
            }

            // Make sure base fragment knows it should still track snackbar state
            return TAG_SNACKBAR
        }

        return null
    }

    //------//
    // SSL Retry Error
    //------//

    fun showSslErrorRetryError(modal: Boolean, requestCode: Int): String? {
        return if (modal) {
            showSslErrorRetryErrorDialog(requestCode)
        } else {
            showSslErrorRetryErrorSnackbar(requestCode)
        }
    }

    /**
     * Same flow as the retry dialog, but with the SSL error message, under the same shared tag.
     */
    private fun showSslErrorRetryErrorDialog(requestCode: Int): String {
        var retryErrorDialog: AlertDialogFragment? =
                getDialog(TAG_DIALOG_ERROR) as? AlertDialogFragment

        if (retryErrorDialog == null || !retryErrorDialog.isShown) {
            retryErrorDialog = DialogUtils.newRetryErrorDialog(
                    context, R.string.dialog_network_error_title, context.getString(R.string.dialog_ssl_error_message)).build()
            retryErrorDialog.setOnClickListener(this)
            retryErrorDialog.setOnCancelListener(this)
        }

        return showRetryErrorDialog(retryErrorDialog, TAG_DIALOG_ERROR, requestCode)
    }

    /**
     * Same flow as the retry snackbar, but with the SSL snackbar message.
     */
    private fun showSslErrorRetryErrorSnackbar(requestCode: Int): String? {
        baseFragment.view?.let { view ->
            baseFragment.snackbar?.let {
                if (it.isShownOrQueued) {
                    return TAG_SNACKBAR
                }
            }

            if (!this.isNetworkSnackbarSuppressed) {
                return ThemedSnackbar.PRIMARY.make(view, R.string.dialog_ssl_snackbar_message, Snackbar.LENGTH_INDEFINITE).apply {
                    setAction(R.string.retry) {
                        listener.onRetryRequest(failedRequests)
                        failedRequests.clear()
                    }
                    addCallback(retrySnackbarCallBack)
                }.let { snackbar ->
                    return showErrorSnackbar(snackbar, TAG_SNACKBAR, requestCode)
                }
            }

            // Make sure base fragment knows it should still track snackbar state
            return TAG_SNACKBAR
        }

        return null
    }

    private fun showRetryErrorDialog(retryErrorDialog: DialogFragment, tag: String, requestCode: Int): String {
        // Any progress dialog is dismissed first, even when the error dialog is already up.
        dismissProgress()

        if (requestCode != -1) {
            this.failedRequests.add(requestCode)
        }

        // A dialog that is already added stays as it is; only the request code is recorded.
        if (retryErrorDialog.isAdded) {
            return tag
        }

        return show(retryErrorDialog, tag)
    }

    /**
     * Tags the snackbar's view under R.id.tag_statusCode; dismiss(tag) compares this value to
     * decide whether to dismiss the snackbar or look for a dialog.
     */
    private fun showErrorSnackbar(snackbar: Snackbar, tag: String, requestCode: Int): String {
        dismissProgress()

        if (requestCode != -1) {
            this.failedRequests.add(requestCode)
        }

        snackbar.view.setTag(R.id.tag_statusCode, tag)
        show(snackbar, tag)

        return tag
    }

    /**
     * Uses the dialog's class simple name as the fragment tag.
     */
    fun show(dialog: DialogFragment): String {
        return show(dialog, dialog.javaClass.simpleName)
    }

    /**
     * Returns the tag at once, but when resumed the dialog is added only when the posted block
     * runs, so getDialog(tag) right after this returns null. While paused, each call is queued
     * separately and replayed on resume.
     */
    fun show(dialog: DialogFragment, tag: String): String {
        if (isResumed) {
            handler.post {
                fragmentManager?.run {
                    dialog.show(this, tag)
                }
            }
        } else {
            enqueue(dialog, tag)
        }

        return tag
    }

    /**
     * Returns false when the fragment has no context or no edit dialog is found.
     */
    fun setEditDialogError(@StringRes errorResId: Int): Boolean {
        baseFragment.context?.let { context ->
            if (this.setEditDialogError(context.getString(errorResId))) {
                return true
            }
        }
        return false
    }

    /**
     * The cast throws ClassCastException if the tag belongs to some other DialogFragment type;
     * with no dialog it logs a warning and returns false.
     */
    fun setEditDialogError(errorString: String): Boolean {
        (getDialog(EditTextDialogFragment.TAG) as EditTextDialogFragment?)?.run {
            this.setError(errorString)
            return true
        } ?: Log.w(TAG, "Tried setting error on null ${EditTextDialogFragment::class.java.simpleName}")

        return false
    }

    /**
     * When resumed, a snackbar whose view carries this tag is dismissed synchronously and cleared
     * from the fragment; any other tag is looked up as a dialog in a post. While paused, the tag
     * is kept for onResume.
     */
    fun dismiss(tag: String) {
        if (isResumed) {
            val snackbarTag = baseFragment.snackbar?.view?.getTag(R.id.tag_statusCode)
            if (snackbarTag == tag) {
                baseFragment.snackbar?.dismiss()
                baseFragment.snackbar = null
            } else {
                // The lookup runs in the post after pending transactions, so a dialog shown by an
                // earlier post is found. State loss is allowed because this may run near
                // onSaveInstanceState.
                handler.post {
                    fragmentManager?.executePendingTransactions()
                    getDialog(tag)?.dismissAllowingStateLoss()
                }
            }
        } else {
            this.dismissedDialogs.add(tag)
        }
    }

    private fun enqueue(dialog: DialogFragment, tag: String) {
        queuedDialogs.add(QueuedDialog(dialog, tag))
    }

    /**
     * When resumed, the snackbar is raised with translationZ and shown now, without a handler
     * post; while paused, it is queued for onResume.
     */
    private fun show(snackbar: Snackbar, tag: String): String {
        if (isResumed) {
            snackbar.view.apply {
                translationZ = 10f
            }
            // the fragment holds the shown snackbar: dismiss(tag) and the next error read it there
            baseFragment.snackbar = snackbar
            snackbar.show()
        } else {
            this.enqueue(snackbar, tag)
        }

        return tag
    }

    private fun enqueue(snackbar: Snackbar, tag: String) {
        queuedSnackbars.add(QueuedSnackbar(snackbar, tag))
    }

    /**
     * Called only by hideNoInternetAvailableSnackbar, so that network snackbars can appear again.
     */
    private fun resetNetworkSnackbarDismiss() {
        Preference.NETWORK_ERROR_DISMISS_TIME.setValue(context, 0L)
    }

    /**
     * Stores the current local time as the dismiss time that isNetworkSnackbarSuppressed compares.
     */
    private fun onNetworkSnackbarDismissed() {
        Preference.NETWORK_ERROR_DISMISS_TIME.setValue(context, LocalTimeUtils.getCurrentLocalTime(context))
    }

    /**
     * Example: with a session start of 1000 and a dismissal at 1500, snackbars are suppressed;
     * once a new session starts at 2000, they show again.
     */
    private val isNetworkSnackbarSuppressed: Boolean
        private get() {
            val clearedTime = Preference.NETWORK_ERROR_DISMISS_TIME.getLongValue(context)
            val startTime = Preference.SESSION_START_TIME.getLongValue(context)

            // Is our last dismissed time after our start time?
            return clearedTime > startTime
        }

    /**
     * Each queued entry pairs an item with its tag so onResume can replay the show.
     */
    private class QueuedDialog(val dialog: DialogFragment, val tag: String)
    private class QueuedSnackbar(val snackbar: Snackbar, val tag: String)

    /**
     * TAG_DIALOG_ERROR is shared by the generic, server, retry and SSL dialogs, and TAG_SNACKBAR
     * by the network, timeout, retry and SSL snackbars.
     */
    companion object {
        private const val TAG_DIALOG_NETWORK_ERROR = "TAG_DIALOG_NETWORK_ERROR"
        private const val TAG_DIALOG_ERROR = "TAG_DIALOG_ERROR"
        private const val TAG_SNACKBAR = "TAG_SNACKBAR"
        private const val TAG_SNACKBAR_NO_INTERNET = "TAG_SNACKBAR_NO_INTERNET"
        private const val STATUS_CODE_NETWORK_ERROR = 0
        private const val STATUS_CODE_TIMEOUT_ERROR = 1
        private const val TAG_DIALOG_TIMED_OUT_ERROR = "TAG_DIALOG_TIMED_OUT_ERROR"
    }

}
