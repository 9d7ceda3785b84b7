/*
 * Shows a static BLE helper notes screen. The layout, title and close menu come from the resource
 * ids returned here, and the base class builds the view, so onCreateView only hands back its root.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event

class OnboardingBleNotesFragment : OnboardingDeviceFragment(),
        View.OnClickListener {

    /*
     *** LIFECYCLE METHODS ***
     *************************
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call must run first, since root, returned next, is set up there.
        super.onCreateView(inflater, container, savedInstanceState)
        return root
    }


    /*** Abstract method implemented in subclass ***/
    /** Fragment's title  */
    @StringRes
    override fun getFragmentTitle(): Int = R.string.onboarding_ble_helper_title

    /** Fragment's layout  */
    @LayoutRes
    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_helper_notes

    /** Fragment's options menu  */
    @MenuRes
    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close_clear

    /** Back/Close button enabled/disabled?  */
    override fun isBackEnabled(): Boolean = false

    /**
     * Analytics event reported when this screen is exited.
     */
    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_NOTES_EXIT_TAPPED

    companion object {

        /** Tag for logging  */
        val TAG: String = OnboardingBleNotesFragment::class.java.simpleName

        /**
         * Builds the fragment with the shared base-class arguments from isOnboarding.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleNotesFragment {
            return OnboardingBleNotesFragment()
                    .apply { arguments = newArguments(isOnboarding) }
        }
    }

}
