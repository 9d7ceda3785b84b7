/*
 * Shows the login landing screen and routes its three tappable views. Sign-in and sign-up hand off
 * to the hosting login activity. Repeated taps on the environment container are counted until an
 * environment switch dialog is shown.
 */
package io.moj.mobile.android.motion.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event

class LandingFragment : LoginFragment(), View.OnClickListener {

    /**
     * The tap count lives only in this fragment instance and is not saved, so it starts again at 0
     * after the fragment is recreated.
     */
    private var logoClickCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_landing, container, false)

        view.findViewById<View>(R.id.container_env).setOnClickListener(this)
        view.findViewById<TextView>(R.id.txt_sign_in).setOnClickListener(this)
        view.findViewById<TextView>(R.id.txt_sign_up).setOnClickListener(this)

        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Repeated taps on the logo open the hidden environment switcher
            R.id.container_env -> if (++logoClickCount >= 7) {
                logoClickCount = 0
                val dialog = EnvironmentSwitchDialogFragment.newInstance()
                dialog.show(parentFragmentManager, EnvironmentSwitchDialogFragment.TAG)
            }
            R.id.txt_sign_in -> {
                // Only sign-in is tracked before navigating.
                trackEvent(Event.LOGIN_SPLASH_SIGN_IN_TAPPED)
                loginActivity?.onStartSignIn()
            }
            R.id.txt_sign_up -> loginActivity!!.onStartSignUp()
        }
    }

    companion object {
        fun newInstance(): LandingFragment = LandingFragment()
    }
}
