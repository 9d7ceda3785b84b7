/*
 * Shows the roadside tutorial page, which also ends the tutorial. onCreateView inflates the layout
 * and builds the header from a format string that embeds the full app name. It bolds part of the
 * header with makeSectionOfTextBold and raises the skip text above its siblings. onViewCreated
 * then wires the skip text to finish the hosting OnboardingTutorialActivity.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.makeSectionOfTextBold

class OnboardingTutorialPageRoadsideFragment : Fragment() {

    companion object {
        fun newInstance() = OnboardingTutorialPageRoadsideFragment()
    }

    /**
     * Set in onCreate, which runs before any click can reach finishTutorial; the cast throws if
     * the host is not an OnboardingTutorialActivity.
     */
    private lateinit var activity: OnboardingTutorialActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as OnboardingTutorialActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_onboarding_tutorial_page_roadside, container, false)

        view.findViewById<TextView>(R.id.txt_header).run {
            val headerText = getString(
                R.string.onboarding_tutorial_roadside_header,
                getString(R.string.app_name_full)
            )
            // makeSectionOfTextBold receives both the full header and the bold string, so the bold
            // string is expected to occur inside the formatted header.
            val boldText = getString(R.string.onboarding_tutorial_roadside_header_bold)
            text = makeSectionOfTextBold(headerText, boldText)
        }

        // bringToFront moves the skip text to the end of its parent's child order, so it draws
        // over overlapping siblings and receives their touches first.
        view.findViewById<TextView>(R.id.skipTextView).bringToFront()

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.skipTextView).setOnClickListener {
            finishTutorial()
        }
    }

    private fun finishTutorial() {
        // Finishing the host activity closes the whole tutorial, not just this page.
        activity.finish()
    }
}
