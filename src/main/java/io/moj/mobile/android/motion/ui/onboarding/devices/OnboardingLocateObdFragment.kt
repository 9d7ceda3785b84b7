/*
 * Shows the screen that helps the user find the car's OBD port. A help link opens an in-app web
 * view. Its page URL is built from a string template filled with the device's current language
 * code, and it carries the screen key and an exit event for analytics. Clicks on any other view
 * fall through to the base fragment's handler.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.WebViewActivity

import java.util.Locale

class OnboardingLocateObdFragment : OnboardingDeviceFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The listener is attached only after the base onCreateView has run, because root is read
        // here.
        root.findViewById<View>(R.id.txt_help).setOnClickListener(this)

        return root
    }

    override fun onClick(view: View) {
        if (view.id == R.id.txt_help)
        {
            trackEvent(Event.ADD_CAR_WHERE_IS_OBD_OBD_LOCATOR_TAPPED)

            // Locale.getDefault().language gives an ISO language code such as "en" or "fr", which
            // is put into the onboarding_show_obd_tool_url template.
            val language = Locale.getDefault().language
            startActivity(
                    WebViewActivity.newIntent(onboardingActivity,
                            getString(R.string.onboarding_show_obd_tool_url, language),
                            getString(R.string.onboarding_obd_webview_title),
                            getScreenKey(),
                            Event.ADD_CAR_OBD_LOCATOR_EXIT_TAPPED, true))

        }
        else
        {
            // Clicks on views other than the help link are passed up, so views wired by the base
            // class keep working.
            super.onClick(view)
        }
    }


    override fun getFragmentLayout(): Int
        = R.layout.fragment_onboarding_locate_obd

    override fun getFragmentTitle(): Int
        = R.string.onboarding_locate_obd_title

    /**
     * Returning 0 means this step names no options-menu layout.
     */
    override fun getFragmentOptionMenuLayout(): Int
        = 0

    override val exitTappedEvent: Event?
        get() = Event.ADD_CAR_WHERE_IS_OBD_EXIT_TAPPED

    companion object {

        fun newInstance(isOnboarding: Boolean): OnboardingLocateObdFragment {
            val args = newArguments(isOnboarding)

            val fragment = OnboardingLocateObdFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
