/*
 * Extends the base fragment for view-model screens by binding the view model's loading progress
 * and toast events to the view lifecycle once the activity is created. ProgressObserver turns
 * progress states into the helper's progress dialog. It sends network exceptions to
 * handleNetworkException and other exceptions to a supplied handler. handleNetworkException maps
 * each network failure kind to its helper dialog. The set-based retry and cancel callbacks are
 * overridden to do nothing.
 */
package io.moj.mobile.android.motion.ui

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.NetworkException

abstract class BaseMVVMFragment<VM: BaseVM> : BaseFragment() {
    companion object {
        /**
         * Request code for the default loading observer bound in executeBindings.
         */
        const val DEFAULT_REQUEST_CODE = -1
    }

    abstract val viewModel: VM

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Subclasses overriding executeBindings need to call super to keep the progress and toast
        // bindings.
        executeBindings(viewModel)
    }

    open fun executeBindings(viewModel: VM) {
        // Default progress is treated as user-triggered, so errors from it pass isUserTriggered as
        // true.
        viewModel.loadingProgress.observe(viewLifecycleOwner, ProgressObserver(true, DEFAULT_REQUEST_CODE))

        // Toasts are skipped when the fragment has no context.
        viewModel.toastEvent.observe(viewLifecycleOwner) { toastEvent ->
            context?.let { context ->
                Toast.makeText(context, toastEvent.message, toastEvent.duration).show()
            }
        }
    }

    /**
     * Unlike the base class, the codes are not passed to syncData, the set is not cleared and the
     * no-argument hooks are not called.
     */
    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // NO-OP
    }

    override fun onCancelRequest(requestCodes: HashSet<Int>) {
        // NO-OP
    }

    fun showProgress(text: String) {
        dialogHelper?.showProgress(text)
    }

    fun dismissProgress() {
        dialogHelper?.dismissProgress()
    }

    /**
     * Override to perform app specific tasks.
     */
    open fun handleNetworkException(isUserTriggered: Boolean, requestCode: Int, networkException: NetworkException) {
        // Every handled branch dismisses progress before showing its dialog, and only timeouts are
        // also tracked. A non-server HttpCallException leaves the progress dialog as it is and
        // shows nothing.
        when (networkException) {
            is NetworkException.SSLPeerException -> {
                dialogHelper?.dismissProgress()
                dialogHelper?.showSslErrorRetryError(isUserTriggered, requestCode)
            }
            is NetworkException.TimedOutException -> {
                dialogHelper?.dismissProgress()
                dialogHelper?.showTimedOutError(isUserTriggered, requestCode)
                trackEvent(Event.TIMEOUT)
            }
            is NetworkException.ServerUnreachableException -> {
                //NETWORK FAILED detected
                dialogHelper?.dismissProgress()
                dialogHelper?.showNetworkError(isUserTriggered, requestCode)
            }
            is NetworkException.HttpCallException -> {
                if (networkException.isServerError) {
                    dialogHelper?.dismissProgress()
                    dialogHelper?.showRetryError(isUserTriggered, requestCode)
                }
            }
        }
    }

    inner class ProgressObserver(private val triggeredByUser: Boolean, private val requestCode: Int,
                                 private val exceptionHandler: (Exception) -> Unit = {}): Observer<Progress> {

        override fun onChanged(progress: Progress?) {
            // Null updates are ignored.
            progress ?: return

            // Loading shows the dialog with its text, and Nothing dismisses it.
            when (progress) {
                is Progress.Loading -> showProgress(progress.text)
                is Progress.Error -> {
                    Log.d(TAG, "Caught Progress.Error", progress.exception)
                    if (progress.exception is NetworkException) {
                        // Network failures go to the shared dialogs; any other exception dismisses
                        // the progress dialog and goes to the supplied handler, which by default does nothing.
                        handleNetworkException(triggeredByUser, requestCode, progress.exception)
                    } else {
                        dismissProgress()
                        exceptionHandler(progress.exception)
                    }
                }
                is Progress.Nothing -> dismissProgress()
            }
        }
    }
}
