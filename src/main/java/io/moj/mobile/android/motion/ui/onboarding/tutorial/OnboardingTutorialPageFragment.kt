/*
 * Shows one page of the original onboarding tutorial: a logo, an image and a message, with Finish
 * and Skip actions that both close the host activity. newInstance stores the values in the
 * arguments bundle, onCreate reads them back, and initView, called from onViewCreated, binds them
 * to views looked up through requireView().
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R

class OnboardingTutorialPageFragment : Fragment() {

    private var logoRes: Int? = null
    private var imageRes: Int? = null
    private var message: String? = null

    /**
     * Stays -1 when this fragment is not in activity.pages.
     */
    private var pagePosition: Int = -1
    private lateinit var activity: OnboardingTutorialActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as OnboardingTutorialActivity
        pagePosition = activity.pages.indexOf(this)
        // Bundle.getInt gives 0 for a missing key, so an absent logo or image becomes resource 0
        // instead of staying null.
        arguments?.let {
            logoRes = it.getInt(ARG_LOGO_RES)
            imageRes = it.getInt(ARG_IMAGE_RES)
            message = it.getString(ARG_MESSAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tutorial_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        logoRes?.let { requireView().findViewById<ImageView>(R.id.logoImageView).setImageResource(it) }
        imageRes?.let { requireView().findViewById<ImageView>(R.id.imageView).setImageResource(it) }
        message?.let { requireView().findViewById<TextView>(R.id.messageTextView).text = it }
        // Finish and Skip are complementary: the last page shows only Finish, and every other page
        // shows only Skip. INVISIBLE keeps each button's space in the layout, so the layout does
        // not shift between pages.
        requireView().findViewById<Button>(R.id.finishTextView).visibility =
            if (activity.pages.last() == this@OnboardingTutorialPageFragment) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<TextView>(R.id.skipTextView).visibility =
            if (activity.pages.last() == this@OnboardingTutorialPageFragment) View.INVISIBLE else View.VISIBLE
        // Finish and Skip have the same effect: the activity closes.
        requireView().findViewById<Button>(R.id.finishTextView).setOnClickListener {
            finishTutorial()
        }
        requireView().findViewById<TextView>(R.id.skipTextView).setOnClickListener {
            finishTutorial()
        }
    }

    private fun finishTutorial() {
        activity.finish()
    }

    companion object {

        private const val ARG_LOGO_RES = "ARG_LOGO_RES"
        private const val ARG_IMAGE_RES = "ARG_IMAGE_RES"
        private const val ARG_MESSAGE = "ARG_MESSAGE"


        /**
         * Arguments for null values are omitted, so onCreate skips the message or defaults the
         * image resources.
         */
        fun newInstance(
            logoRes: Int?,
            imageRes: Int?,
            message: String?
        ) =
            OnboardingTutorialPageFragment().apply {
                arguments = Bundle().apply {
                    logoRes?.let { putInt(ARG_LOGO_RES, it) }
                    imageRes?.let { putInt(ARG_IMAGE_RES, it) }
                    message?.let { putString(ARG_MESSAGE, it) }
                }
            }
    }
}
