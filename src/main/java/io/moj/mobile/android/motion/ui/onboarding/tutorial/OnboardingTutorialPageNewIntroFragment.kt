/*
 * Shows the first onboarding tutorial page. It inflates the page layout and fills the message with
 * a format string that embeds a company-name resource. It also gives the message a spoken
 * description that adds a page message and a swipe hint. The views are filled in onViewCreated
 * through requireView, so this only works once the view exists. A boolean resource decides whether
 * the swipe-hint container is shown.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.AccessibilityUtils
import io.moj.mobile.android.motion.util.extension.getBoolean

class OnboardingTutorialPageNewIntroFragment : Fragment() {

    companion object {
        fun newInstance() = OnboardingTutorialPageNewIntroFragment()
    }

    /**
     * Assigned in onCreate by casting the host activity; the cast throws if this fragment is
     * attached to any other activity type.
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
        return inflater.inflate(R.layout.fragment_onboarding_tutorial_new_page_intro, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.messageTextView).run {
            text = getString(
                R.string.onboarding_tutorial_intro_message,
                getString(R.string.onboarding_tutorial_intro_company_name)
            )
            // Screen readers get the message joined with the page message and swipe instruction,
            // so the spoken text differs from the visible text.
            contentDescription = AccessibilityUtils.processStringsForContentDescription(
                getString(
                    R.string.onboarding_tutorial_intro_message,
                    getString(R.string.onboarding_tutorial_intro_company_name)
                ),
                getString(R.string.onboarding_tutorial_intro_page_msg),
                getString(R.string.onboarding_tutorial_swipe_left)
            )
        }

        requireView().findViewById<LinearLayout>(R.id.screenHintContainer).visibility =
            if (context?.getBoolean(R.bool.sign_in_show_tutorial_swipe_hint) == true) {
                View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the container's space, so the other views on
                // the page do not shift when the hint is hidden.
                View.INVISIBLE
            }
    }
}
