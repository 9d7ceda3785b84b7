/*
 * Deletion-request screen. It supplies the delete URL, button text, title and dialog strings to
 * BaseMarkdownButtonFragment. A button tap logs an analytics event and asks the view model to post
 * a delete request.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event

class CCPADeleteFragment : BaseMarkdownButtonFragment() {

    override fun getActionButtonTextResId(): Int = R.string.privacy_center_ccpa_request_delete

    override fun getRequestDialogTitleResId(): Int = R.string.privacy_center_ccpa_request_dialog_title

    override fun getMdLink(): Int = R.string.privacy_center_ccpa_delete_url

    override fun getScreenTitleResId(): Int = R.string.delete

    override fun onActionButtonClicked() {
        trackEvent(Event.PRIVACY_CENTER_CCPA_REQUEST_DETETION_TAPPED)
        viewModel.postDeleteRequest()
    }

    /**
     * The dialog message is formatted with the integer resource for the deletion period in days,
     * read from resources when the dialog is built.
     */
    override fun requestDialogText(): String = getString(
        R.string.privacy_center_ccpa_request_delete_dialog_msg,
        resources.getInteger(R.integer.privacy_center_ccpa_deletion_days_period)
    )

    companion object {
        fun newInstance() = CCPADeleteFragment()
    }
}
