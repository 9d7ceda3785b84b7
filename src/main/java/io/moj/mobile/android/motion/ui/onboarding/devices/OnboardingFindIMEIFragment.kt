/*
 * Shows a help screen on finding the IMEI, built from the base onboarding arguments alone. Its
 * close button and the back-tap event both report ADD_CAR_IMEI_HELP_EXIT, and closing pops the
 * activity's back stack at once rather than scheduling the pop.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event

class OnboardingFindIMEIFragment : OnboardingDeviceFragment() {

    companion object {

        private val TAG = OnboardingFindIMEIFragment::class.java.simpleName

        fun newInstance(isOnboarding: Boolean): OnboardingFindIMEIFragment {
            return OnboardingFindIMEIFragment().apply {
                arguments = OnboardingDeviceFragment.newArguments(isOnboarding)
            }
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_onboarding_find_imei
    }

    override fun getFragmentTitle(): Int {
        return R.string.onboarding_find_imei_title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return root
    }

    override fun isBackEnabled(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Pops down to and including the latest back stack entry named with TAG, and clicks on
            // any other view are ignored rather than passed to the base class.
            R.id.btn_close -> {
                trackEvent(Event.ADD_CAR_IMEI_HELP_EXIT)
                onboardingActivity.supportFragmentManager.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    override fun getBackTappedEvent(): Event {
        return Event.ADD_CAR_IMEI_HELP_EXIT
    }
}
