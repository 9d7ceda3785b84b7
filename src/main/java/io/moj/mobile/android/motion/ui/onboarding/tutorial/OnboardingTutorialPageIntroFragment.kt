/*
 * Shows the tutorial's first page, with a fixed logo, a welcome message and a Skip action that
 * closes the host activity. It takes no arguments; initView runs from onViewCreated and binds
 * everything from resources.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R

class OnboardingTutorialPageIntroFragment : Fragment() {

    private lateinit var activity: OnboardingTutorialActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if this page is hosted by any activity other than
        // OnboardingTutorialActivity.
        activity = getActivity() as OnboardingTutorialActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tutorial_page_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.logoImageView).setImageResource(R.drawable.logo_onboarding_tutorial)
        // The company name comes from its own string resource and is passed as the format argument
        // to the intro message template.
        requireView().findViewById<TextView>(R.id.messageTextView).text = getString(
            R.string.onboarding_tutorial_intro_message,
            getString(R.string.onboarding_tutorial_intro_company_name)
        )
        // This page has no Finish button; Skip is its only way to leave the tutorial early.
        requireView().findViewById<TextView>(R.id.skipTextView).setOnClickListener {
            finishTutorial()
        }
    }

    private fun finishTutorial() {
        activity.finish()
    }

    companion object {

        fun newInstance() = OnboardingTutorialPageIntroFragment()
    }
}
