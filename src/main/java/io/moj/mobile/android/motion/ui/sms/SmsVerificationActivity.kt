/*
 * Hosts the SMS verification screen in one fragment container and passes phone-number edits back
 * into it. Callers build the launch intent with newIntent, and onCreate reads the same three
 * extras into fields and hands them to SmsVerificationFragment. When a phone change is requested
 * through onPhoneUpdateRequestedFromSmsScreen, AddUpdatePhoneActivity is started for a result.
 * onActivityResult then gives the returned number to the fragment, so those two methods work as a
 * pair keyed by REQUEST_CODE_ADD_UPDATE_PHONE.
 */
package io.moj.mobile.android.motion.ui.sms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.phone.AddUpdatePhoneActivity

class SmsVerificationActivity : AuthenticatedActivity() {
    companion object {

        /**
         * The phone-edit launch and its result handling share this request code, so changing it in
         * one place and not the other drops the result.
         */
        private const val REQUEST_CODE_ADD_UPDATE_PHONE = 1
        private const val KEY_USER_ID = "KEY_USER_ID"
        private const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
        private const val KEY_LOGOUT_ON_CLOSE = "KEY_LOGOUT_ON_CLOSE"

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * A null user id or phone number is stored as given, and the fragment receives whatever
         * arrives.
         */
        fun newIntent(context: Context, userId: String?, phoneNumber: String?, logoutOnClose: Boolean): Intent {
            val intent = Intent(context, SmsVerificationActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_PHONE_NUMBER, phoneNumber)
            intent.putExtra(KEY_LOGOUT_ON_CLOSE, logoutOnClose)
            return intent
        }
    }

    private var userId: String? = null
    private var phoneNumber: String? = null
    private var logout: Boolean = true

    /**
     * Assumes a BaseFragment occupies container_content, because the hard cast throws if the
     * container is empty or holds another type.
     */
    override fun getFragment(): BaseFragment = supportFragmentManager.findFragmentById(R.id.container_content) as BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        userId = intent.getStringExtra(KEY_USER_ID)
        phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER)
        // Defaults to true when the extra is absent, matching the field's initial value.
        logout = intent.getBooleanExtra(KEY_LOGOUT_ON_CLOSE, true)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second one.
        if(savedInstanceState==null) {
            addFragment(FRAGMENT_CONTAINER_RES_ID, SmsVerificationFragment.newInstance(userId, phoneNumber, logout), false, animate = true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            REQUEST_CODE_ADD_UPDATE_PHONE -> {
                if(resultCode == Activity.RESULT_OK) {
                    // Null when data is null or lacks the key, and setPhoneNumber then receives
                    // null.
                    val updatedPhoneNumber = data?.getStringExtra("RESULT_KEY_PHONE_NUMBER")
                    val smsFragment = getFragmentByTag(SmsVerificationFragment::class.java.simpleName) as? SmsVerificationFragment
                    // Does nothing when no fragment of this type is found under that tag, because
                    // of the safe cast and safe call.
                    smsFragment?.setPhoneNumber(updatedPhoneNumber)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onPhoneUpdateRequestedFromSmsScreen(userId: String, phoneNumber: String) {
        startActivityForResult(AddUpdatePhoneActivity.newIntent(this, userId, phoneNumber, false), REQUEST_CODE_ADD_UPDATE_PHONE)
    }
}
