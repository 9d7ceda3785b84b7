package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.os.Bundle
import io.moj.mobile.android.motion.R

/**
 * The roadside assistance privacy policy: a page to read, with no accept or decline.
 */
class RoadsideAssistancePrivacyPolicyFragment : TermsFragment() {

    override fun showAcceptAndDecline() = false

    companion object {
        /**
         * The policy address comes from a string resource, so it follows the app's resources; the
         * subtitle passes through unchanged.
         */
        fun newArguments(context: Context, subtitle: String): Bundle =
            newArguments(context.getString(R.string.roadside_assistance_privacy_policy_url), subtitle)
    }
}
