/*
 * Runs the password-reset screen. newIntent packs an optional reset token and id, and onCreate
 * passes them to a ResetPasswordFragment placed in the content container with no back-stack entry.
 * The hosted fragments call the public on... methods, which either finish with RESULT_OK, open the
 * splash navigator's intent, or push a ForgotPasswordFragment onto the back stack. Toolbar
 * visibility is shared state: onStartForgotPassword hides it, and the back-stack listener shows it
 * again once the stack is empty.
 */
package io.moj.mobile.android.motion.ui.resetPassword

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.login.ForgotPasswordFragment
import io.moj.mobile.android.motion.util.setupActionBar

class ResetPasswordActivity : BaseActivity() {

    private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
    private lateinit var toolbar: Toolbar

    companion object {
        private const val BUNDLE_KEY_RESET_TOKEN = "BUNDLE_KEY_RESET_TOKEN"
        private const val BUNDLE_KEY_ID = "BUNDLE_KEY_ID"

        fun newIntent(context: Context, resetToken: String?, id: String?): Intent {
            return Intent(context, ResetPasswordActivity::class.java).apply {
                putExtra(BUNDLE_KEY_RESET_TOKEN, resetToken)
                putExtra(BUNDLE_KEY_ID, id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_white)
        // The toolbar id comes from the io.intercom R class, not this app's R.
        toolbar = findViewById(io.intercom.android.R.id.toolbar)
        toolbar.visibility = View.VISIBLE
        toolbar.setupActionBar(this, true, R.string.reset_password_header)
        // Showing the toolbar here covers any pop that leaves only the reset fragment, which was
        // never added to the back stack.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                toolbar.visibility = View.VISIBLE
            }
        }
        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            val resetToken = intent.getStringExtra(BUNDLE_KEY_RESET_TOKEN)
            val id = intent.getStringExtra(BUNDLE_KEY_ID)
            addFragment(R.id.container_content, ResetPasswordFragment.newInstance(resetToken, id), addToBackStack = false, animate = false)
        }
    }

    override fun getFragment(): BaseFragment {
        // The cast throws if the container is empty or holds a fragment that is not a
        // BaseFragment.
        return supportFragmentManager.findFragmentById(R.id.container_content) as BaseFragment
    }

    fun onPasswordResetSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun onResendLink() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Unlike the other two callbacks, this one sets no result and starts the splash screen instead
     * of returning to the caller.
     */
    fun onPasswordResetLinkSent() {
        startActivity(SplashActivityFeatureNavigator(this).newIntent())
        finish()
    }

    fun onStartForgotPassword() {
        // The toolbar stays hidden for the forgot-password fragment and is shown again when the
        // back stack returns to the reset fragment.
        toolbar.visibility = View.GONE
        addFragment(R.id.container_content, ForgotPasswordFragment.newInstance(), addToBackStack = true, animate = false)
    }
}
