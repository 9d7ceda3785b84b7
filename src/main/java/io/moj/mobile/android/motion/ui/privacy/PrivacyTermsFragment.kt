/*
 * Configures a terms screen for a yes/no opt-in, using the forced-terms acceptance URL and a
 * radio-style layout. It skips confirmation alerts and enables accept from the start. The
 * companion builds the base TermsFragment arguments and can add a previous choice. onCreateView
 * reads that choice back and shows the matching check mark. Arguments must be set before the view
 * is created, since the check mark is only applied there.
 */
package io.moj.mobile.android.motion.ui.privacy

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.TermsFragment
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class PrivacyTermsFragment : TermsFragment() {
    override fun showAlertOnAccept() = false
    override fun showAlertOnDecline() = false
    override fun getDeclineStringId() = R.string.tos_marketing_opt_in_no
    override fun getAcceptStringId() = R.string.tos_marketing_opt_in_yes

    @ColorInt
    override fun getAcceptButtonColor(): Int {
        // When the fragment has no context, such as when it is detached, the theme attribute can't
        // be resolved, so white is used.
        return context?.let { context -> context.resolveColorAttr(R.attr.textLinkColor) }?: Color.WHITE
    }
    override fun isAcceptEnabledByDefault() = true
    override fun getLayoutResId() = R.layout.fragment_sign_up_tos_radio

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState)?.apply {
        // If the key is absent there was no previous choice, so neither check mark is shown and
        // both stay as the layout defines them.
        if (arguments?.containsKey(ARG_IS_ACCEPTED) == true) {
            val acceptedArg = arguments?.getBoolean(ARG_IS_ACCEPTED, false)
            if (acceptedArg == true) {
                findViewById<View>(R.id.img_accept_check).visibility = View.VISIBLE
            } else if (acceptedArg == false) {
                findViewById<View>(R.id.img_decline_check).visibility = View.VISIBLE
            }
        }
    }

    companion object {
        private const val ARG_IS_ACCEPTED = "ARG_IS_ACCEPTED"

        fun newArguments(context: Context, subtitle: String, isAccepted: Boolean?): Bundle =
            TermsFragment.newArguments(
                context.getString(R.string.home_forced_terms_acceptance_url),
                subtitle,
                true
            ).apply {
                // A null isAccepted leaves the key out, which onCreateView treats as undecided
                // rather than as declined.
                isAccepted?.let { putBoolean(ARG_IS_ACCEPTED, it) }
            }
        fun newInstance(context: Context, subtitle: String, isAccepted: Boolean?): PrivacyTermsFragment {
            return PrivacyTermsFragment().apply { arguments = newArguments(context, subtitle, isAccepted) }
        }
    }
}
