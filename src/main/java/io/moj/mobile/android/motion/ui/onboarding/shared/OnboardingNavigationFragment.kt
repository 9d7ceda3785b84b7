/*
 * Shows the onboarding back and next buttons plus a page indicator, and passes each button tap to
 * the hosting activity through its OnboardingNavigation interface. The host drives the display
 * back through onPageSelected, onBackEnabled and onNextEnabled. Those three touch lateinit views,
 * so they work only after onCreateView has run.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

class OnboardingNavigationFragment : androidx.fragment.app.Fragment(), android.view.View.OnClickListener {
    private lateinit var pageIndicator: io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
    private lateinit var buttonBack: android.widget.Button
    private lateinit var buttonNext: android.widget.Button

    /**
     * The cast is redone on each access, so any use fails while the fragment is detached or if the
     * host activity does not implement OnboardingNavigation.
     */
    private val onboardingNavigation: io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation
        get() = activity as io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        val view = inflater.inflate(io.moj.mobile.android.motion.R.layout.fragment_onboarding_navigation, container, false)
        buttonBack = view.findViewById(io.moj.mobile.android.motion.R.id.back)
        buttonBack.setOnClickListener(this)
        buttonNext = view.findViewById(io.moj.mobile.android.motion.R.id.next)
        buttonNext.setOnClickListener(this)
        pageIndicator = view.findViewById(io.moj.mobile.android.motion.R.id.page_indicator)
        // The page count is read once, when the view is created, so later changes to the host's
        // count do not reach the indicator.
        pageIndicator.setPageCountDefault(onboardingNavigation.pageCount)
        return view
    }

    override fun onClick(view: android.view.View?) {
        // Taps are matched by view reference, and clicks from any other view are ignored.
        if (view == buttonBack) {
            onboardingNavigation.navigateBack()
        } else if (view == buttonNext) {
            onboardingNavigation.navigateNext()
        }
    }

    fun onPageSelected(number: Int) {
        pageIndicator.onPageSelected(number)
    }

    fun onBackEnabled(isEnabled: Boolean) {
        buttonBack.isEnabled = isEnabled
    }

    fun onNextEnabled(isEnabled: Boolean) {
        buttonNext.isEnabled = isEnabled
    }

    companion object {

        fun newInstance(): io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigationFragment {
            return io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigationFragment()
        }
    }
}
