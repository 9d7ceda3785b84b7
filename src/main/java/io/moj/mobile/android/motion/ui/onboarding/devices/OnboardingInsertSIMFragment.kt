/*
 * Shows the step where the user inserts the SIM card, inside the shared device onboarding flow.
 * When the view is created it enables Next and disables Back in the activity's navigation
 * fragment. Tapping Next logs an analytics event and hands control to the activity through
 * onSIMCardInserted.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation

class OnboardingInsertSIMFragment : OnboardingDeviceFragment(), OnboardingNavigation.HasNextAction {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The navigation fragment is nullable, so both toggles are skipped when it is absent.
        onboardingActivity.navigationFragment?.onNextEnabled(true)

        onboardingActivity.navigationFragment?.onBackEnabled(false)

        return root
    }

    /**
     * The event is tracked before the activity moves on, so it is recorded even if the activity
     * replaces this fragment right away.
     */
    override fun onNextAction() {
        trackEvent(Event.ADD_CAR_INSERT_SIM_CONTINUE_TAPPED)
        onboardingActivity.onSIMCardInserted()
    }



    override fun getFragmentLayout(): Int
        = R.layout.fragment_onboarding_insert_sim

    /**
     * 0 is never a valid Android resource id, so this step supplies no string resource for its
     * title.
     */
    override fun getFragmentTitle(): Int
        = 0


    override fun getBackTappedEvent(): Event?
        = Event.ADD_CAR_INSERT_SIM_BACK_TAPPED

    override val exitTappedEvent: Event?
        get() = Event.ADD_CAR_INSERT_SIM_EXIT_TAPPED

    companion object {

        /**
         * The isOnboarding flag goes through the shared newArguments helper, the same way the
         * other device steps build their arguments.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingInsertSIMFragment {
            val args = newArguments(isOnboarding)

            val fragment = OnboardingInsertSIMFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
