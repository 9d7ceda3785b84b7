/*
 * Builds the help text: an HTML string resource becomes a spannable, and the configured URL inside
 * it becomes a clickable link without underline. Tapping the link opens that URL through UrlUtils
 * with the info-and-FAQ title and back-tap analytics event. If linking fails, the text is still
 * shown and the failure is only logged.
 */
package io.moj.mobile.android.motion.ui.home.misc

import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.NoUnderlineURLSpan
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.module.utility.android.os.HtmlUtils

class InfoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_settings_info, container, false)

        val infoTextView = rootView.findViewById<TextView>(R.id.txt_info1)

        val spannable = Spannable.Factory.getInstance().newSpannable(
            HtmlUtils.fromHtml(getString(R.string.settings_information_body1))
        )

        try {
            val url = getString(R.string.menu_additional_info_url1)
            // A null span means the URL text could not be linked within the body, and the check
            // below turns that into a logged error.
            val span = NoUnderlineURLSpan.link(spannable, url, false, clickListener = View.OnClickListener {
                UrlUtils.launch(requireContext(), R.string.menu_additional_info_url1, R.string.settings_about_info_and_faq, Event.ABOUT_INFO_AND_FAQ_BACK_TAPPED)
            })

            // Text and movement method are set before the null check, so the body still appears,
            // just without the link, when linking fails.
            infoTextView.text = spannable
            infoTextView.movementMethod = LinkMovementMethod.getInstance()

            if (span == null) {
                throw IllegalStateException("Could not link '$url'")
            }
        } catch (ex: IllegalStateException) {
            Log.e(TAG, "Could not link legal footer - this is likely due to a missing translation", ex)
        }

        return rootView
    }

    companion object {

        private val TAG: String = InfoFragment::class.java.simpleName

        fun newInstance(): InfoFragment {
            return InfoFragment()
        }
    }
}
