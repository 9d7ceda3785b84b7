/*
 * Access-request screen. It supplies the access URL, button text, title and dialog strings to
 * BaseMarkdownButtonFragment. A button tap logs an analytics event and asks the view model to post
 * an access request. The confirmation dialog includes the user's default email.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.interactor.user.UserInteractor
import io.moj.mobile.module.utility.android.mojio.UserUtils
import org.koin.android.ext.android.getKoin

class CCPAAccessFragment : BaseMarkdownButtonFragment() {

    override fun getActionButtonTextResId(): Int = R.string.privacy_center_ccpa_request_access

    override fun getRequestDialogTitleResId(): Int = R.string.privacy_center_ccpa_request_dialog_title

    override fun getMdLink(): Int = R.string.privacy_center_ccpa_access_url

    override fun getScreenTitleResId(): Int = R.string.access

    override fun onActionButtonClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_REQUEST_ACCESS_TAPPED)
        viewModel.postAccessRequest()
    }

    /**
     * The safe-call chain yields null when the app, the Koin lookup or the user is missing, and
     * that null is passed on to getDefaultEmail.
     */
    override fun requestDialogText(): String = getString(
        R.string.privacy_center_ccpa_request_access_dialog_msg,
        UserUtils.getDefaultEmail(
            getApp()?.getKoin()?.get<UserInteractor>()?.getUser()
        )
    )

    companion object {

        fun newInstance() = CCPAAccessFragment()
    }
}
