/*
 * Contract for paged onboarding flows: page count, forward and back navigation.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

interface OnboardingNavigation {

    val pageCount: Int

    fun navigateNext()
    fun navigateBack()

    interface HasNextAction {
        fun onNextAction()
    }
}
