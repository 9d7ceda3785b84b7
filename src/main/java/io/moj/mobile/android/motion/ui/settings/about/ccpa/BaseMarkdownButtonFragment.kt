/*
 * Adds an action button under the markdown page of BaseMarkdownFragment and reports the result of
 * the request that the button sends. The presenter is built from the inflated root in onCreateView
 * and is enabled only once the page content check succeeds. After that, a true
 * isActionRequestSuccess value opens a non-cancelable confirmation dialog, and a false value shows
 * a network-error snackbar.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

abstract class BaseMarkdownButtonFragment : BaseMarkdownFragment(), MarkdownButtonPresenter.ActionClickListener {

    /**
     * Assigned only in onCreateView when the inflated root is non-null, and read by
     * onWebPageFullyLoaded, so that callback must not run before the view exists.
     */
    private lateinit var presenter: MarkdownButtonPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates getLayoutRes(), which is overridden below to the action layout,
        // so the presenter is handed the view inflated from that layout.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        root?.apply {
            presenter = MarkdownButtonPresenter(this, getActionButtonTextResId(), this@BaseMarkdownButtonFragment)
        }
        return root
    }

    @CallSuper
    override fun executeBindings(viewModel: CcpaVM) {
        super.executeBindings(viewModel)
        viewModel.apply {
            // Observed with the fragment as lifecycle owner. Each emitted value leads to either
            // the dialog or the error snackbar, never both.
            isActionRequestSuccess.observe(this@BaseMarkdownButtonFragment, object : Observer<Boolean> {
                override fun onChanged(complete: Boolean) {
                    if (complete) onActionComplete()
                    else showSnackbarMsg(R.string.privacy_center_ccpa_network_error_msg)
                }
            })
        }
    }

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.fragment_ccpa_action

    @CallSuper
    override fun onWebPageFullyLoaded() {
        super.onWebPageFullyLoaded()
        // The button is enabled only after the injected script reported non-empty body text, so no
        // request can be sent from a blank page.
        presenter.enableActionButton()
    }

    /**
     * Title and message come from the subclass hooks; the fragment is the dialog's target with
     * REQUEST_CODE_ACTION, and the tag names the shown dialog in the fragment manager.
     */
    private fun onActionComplete() {
        val context = requireContext()
        AlertDialogFragment.Builder(context)
            .title(getRequestDialogTitleResId())
            .message(requestDialogText())
            .cancelable(false)
            .positiveButton(R.string.ok)
            .target(this, REQUEST_CODE_ACTION)
            .show(parentFragmentManager, TAG_DIALOG_REQUEST_ACTION_DONE)
    }

    @StringRes
    abstract fun getActionButtonTextResId(): Int

    @StringRes
    abstract fun getRequestDialogTitleResId(): Int

    abstract fun requestDialogText(): String

    companion object {
        const val REQUEST_CODE_ACTION = 1
        const val TAG_DIALOG_REQUEST_ACTION_DONE = "TAG_DIALOG_REQUEST_ACTION_DONE"
    }
}
