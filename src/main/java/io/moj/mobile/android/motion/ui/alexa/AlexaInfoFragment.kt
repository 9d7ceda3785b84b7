/*
 * Builds the Alexa setup instructions view by filling five text views with formatted string
 * resources. Each is formatted with either the product name or the company name joined to it. It
 * keeps no state, and all the work happens in onCreateView.
 */
package io.moj.mobile.android.motion.ui.alexa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.module.utility.android.os.HtmlUtils

/**
 * This screen shows instructions for enabling the Alexa skill.
 */
class AlexaInfoFragment : BaseFragment() {

    companion object {
        fun newInstance() = AlexaInfoFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(fragmentLayout, container, false)
        val productName = resources.getString(R.string.app_product_name)
        val dialogTitleTextView = view.findViewById<TextView>(R.id.dialog_title_text)
        dialogTitleTextView.text = resources.getString(R.string.alexa_skills_info_dialog_title, productName)
        // Company name, one space, then product name. This combined name is used for both the
        // setup steps and the phrase to say.
        val appNameWithCompanyName = resources.getString(R.string.app_company_name) + " " + productName
        val appStepsTextView = view.findViewById<TextView>(R.id.alexa_skills_app_steps_text_view)
        // Only the setup steps string goes through HtmlUtils.fromHtml, so its markup renders as
        // styled text. The other strings are set as plain text.
        appStepsTextView.text =
            HtmlUtils.fromHtml(resources.getString(R.string.alexa_skills_info_app_setup_steps, appNameWithCompanyName))
        val alexaAppSaysTextView = view.findViewById<TextView>(R.id.alexa_skills_say_text_view)
        alexaAppSaysTextView.text =
            resources.getString(R.string.alexa_skills_info_say_text, appNameWithCompanyName)
        val alexaSkillsTextViewAlexaApp = view.findViewById<TextView>(R.id.alexa_skills_text_alexa_app)
        alexaSkillsTextViewAlexaApp.text = resources.getString(R.string.alexa_skills_info_app_setup_title, productName)
        val alexaSkillsFirstTextView = view.findViewById<TextView>(R.id.alexa_skills_text_view_enable)
        alexaSkillsFirstTextView.text = resources.getString(R.string.alexa_skills_info_first_text, productName)
        return view
    }

    /**
     * Layout that onCreateView inflates, exposed as a computed property.
     */
    val fragmentLayout: Int
        get() = R.layout.fragment_alexa_info
}
