/*
 * Hosts the CCPA "do not sell" screen: it builds a CcpaDoNotSellPresenter on the inflated view and
 * asks the view model for the current status once the web page has loaded. Status values from the
 * view model are pushed into the presenter's radio buttons. A user tap on "do not sell" opens a
 * confirmation dialog, while a tap on "OK to sell" is posted straight away. The dialog result
 * comes back through onActivityResult, where it is either posted or undone.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

class CCPADoNotSellFragment : BaseMarkdownFragment(), SwitchListener {
    private lateinit var presenter: CcpaDoNotSellPresenter

    /**
     * Each status update is written to the radios with justSelectRadioButton false, and a snackbar
     * is shown only when the new value is true.
     */
    override fun executeBindings(viewModel: CcpaVM) {
        super.executeBindings(viewModel)
        viewModel.isDoNotSellStatus.observe(viewLifecycleOwner, Observer {
            presenter.setDoNotSell(justSelectRadioButton = false, isSelected = it)
            if (it) {
                showSnackbarMsg(R.string.privacy_center_ccpa_do_not_sell_enabled)
            }
        })
        viewModel.isOkToSellStatus.observe(viewLifecycleOwner, Observer {
            presenter.setOkToSell(justSelectRadioButton = false, isSelected = it)
            if (it) {
                showSnackbarMsg(R.string.privacy_center_ccpa_ok_to_sell_enabled)
            }
        })
    }

    /**
     * The presenter is created on the root returned by the base class, so it exists only when that
     * root is non-null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
          return super.onCreateView(inflater, container, savedInstanceState)?.apply {
              presenter = CcpaDoNotSellPresenter(this, this@CCPADoNotSellFragment)
          }
    }

    /**
     * The status is fetched only after the page has loaded, so the radios stay disabled until the
     * first status reaches the presenter.
     */
    override fun onWebPageFullyLoaded() {
        super.onWebPageFullyLoaded()
        viewModel.getCcpaStatus()
    }

    override fun onDoNotSellClicked() {
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.privacy_center_ccpa_do_not_sell)
            .message(R.string.privacy_center_ccpa_do_not_sell_confirmation_dialog_msg)
            .cancelable(false)
            .positiveButton(R.string.ok)
            .negativeButton(R.string.cancel)
            .target(this, REQUEST_CODE_DO_NOT_SELL)
            .show(parentFragmentManager, TAG_DIALOG_DO_NOT_SELL)
    }

    /**
     * The code treats resultCode as the clicked DialogInterface button constant passed back by the
     * dialog targeted in onDoNotSellClicked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DO_NOT_SELL) {
            when (resultCode) {
                DialogInterface.BUTTON_POSITIVE -> {
                    trackEvent(Event.PRIVACY_CENTER_CCPA_DO_NOT_SELL_TAPPED)
                    viewModel.postDoNotSell()
                }
                // On cancel, do-not-sell is unchecked first, and then ok-to-sell is checked with
                // justSelectRadioButton true. That flag makes the presenter swallow the resulting
                // check change, so onSellClicked does not fire and nothing is posted.
                DialogInterface.BUTTON_NEGATIVE -> {
                    presenter.setDoNotSell(justSelectRadioButton = false, isSelected = false)
                    presenter.setOkToSell(justSelectRadioButton = true)
                }
            }
        }
    }

    override fun onSellClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_OK_TO_SELL_TAPPED)
        viewModel.postOkToSell()
    }

    override fun getLayoutRes() = R.layout.fragment_ccpa_do_not_sell

    override fun getMdLink() = R.string.privacy_center_ccpa_dns_url

    override fun getScreenTitleResId() = R.string.privacy_center_ccpa_do_not_sell

    companion object {
        fun newInstance() = CCPADoNotSellFragment()
        /**
         * Matches the dialog result in onActivityResult to the dialog shown by onDoNotSellClicked.
         */
        const val REQUEST_CODE_DO_NOT_SELL = 1
        const val TAG_DIALOG_DO_NOT_SELL = "TAG_DIALOG_DO_NOT_SELL"
    }
}
