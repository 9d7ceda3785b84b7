/*
 * Shows the CCPA privacy intro page and routes its three option rows to the matching CCPAActivity
 * screens, logging an analytics event for each tap. A CCPAPresenter wires the rows and calls back
 * into this fragment.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event

class CCPAIntroFragment : BaseMarkdownFragment(), CCPAPresenter.NavigationListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // The presenter is not stored, because the click listeners it registers on the rows
            // keep it reachable.
            CCPAPresenter(this, this@CCPAIntroFragment)
        }
    }

    /**
     * The host activity must be a CCPAActivity, or the cast throws.
     */
    override fun onDoNotSellClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_DNS_TAPPED)
        (activity as CCPAActivity).navigateToDoNotSellScreen()
    }

    override fun onDeletePIClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_DELETE_TAPPED)
        (activity as CCPAActivity).navigateToDeleteScreen()
    }

    override fun onAccessPIClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_ACCESS_TAPPED)
        (activity as CCPAActivity).navigateToAccessScreen()
    }

    override fun getLayoutRes() = R.layout.fragment_ccpa_intro

    override fun getMdLink() = R.string.about_ccpa_url

    override fun getScreenTitleResId() = R.string.settings_about_privacy_center

    companion object {
        fun newInstance() = CCPAIntroFragment()
    }
}
