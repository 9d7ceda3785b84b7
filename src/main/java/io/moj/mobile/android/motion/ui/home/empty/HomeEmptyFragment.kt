/*
 * Shows the empty home state: a toolbar set up as the activity's action bar and a button to add a
 * device. onCreateView inflates the layout and makes the fragment itself the button's click
 * listener. onClick logs an analytics event and then either starts device onboarding or asks the
 * home activity to open its menu. newInstance stores the first-login flag in the fragment's
 * arguments.
 */
package io.moj.mobile.android.motion.ui.home.empty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.home.HomeBaseFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.android.motion.util.setupMenuNavigationForAccessibility

class HomeEmptyFragment : HomeBaseFragment(), View.OnClickListener {

    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        root = inflater.inflate(R.layout.fragment_home_empty_new, container, false)
        root.findViewById<View>(R.id.btn_add_device).setOnClickListener(this)

        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        // The cast requires the host to be an AppCompatActivity; any other host throws a
        // ClassCastException here.
        toolbar.setupActionBar(activity as AppCompatActivity, true, 0)
        toolbar.setupMenuNavigationForAccessibility(R.attr.bodyTextOneColor)

        return root
    }

    override fun onClick(v: View?) {
        // v!! throws if the click arrives with a null view; ids other than the two below do
        // nothing.
        when (v!!.id) {
            R.id.btn_add_device -> {
                trackEvent(Event.HOME_EMPTY_STATE_ADD_DEVICE_TAPPED)
                // context!! throws if the fragment is detached when the tap is handled.
                startActivity(OnboardingDeviceActivity.newIntent(context!!, true))
            }
            R.id.btn_menu -> {
                trackEvent(Event.HOME_EMPTY_STATE_MENU_TAPPED)
                getHomeActivity()?.onMenuPressed()
            }
        }
    }

    companion object {

        private const val ARG_IS_FIRST_LOGIN = "ARG_IS_FIRST_LOGIN"

        fun newInstance(isFirstLogin: Boolean): HomeEmptyFragment {
            val fragment = HomeEmptyFragment()
            fragment.arguments = newArguments(isFirstLogin)
            return fragment
        }

        private fun newArguments(isFirstLogin: Boolean): Bundle {
            val arguments = Bundle()
            arguments.putBoolean(ARG_IS_FIRST_LOGIN, isFirstLogin)
            return arguments
        }
    }
}
