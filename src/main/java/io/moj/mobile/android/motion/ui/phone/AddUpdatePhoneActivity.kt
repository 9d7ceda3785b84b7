/*
 * Hosts AddUpdatePhoneFragment so a user can add or change a phone number, then returns the number
 * to the caller in a RESULT_KEY_PHONE_NUMBER extra with RESULT_OK. The fragment reports the new
 * number through onPhoneUpdated. When verify is set, the number is stored and
 * SmsVerificationActivity is started for a result, and the number is returned only if that
 * activity reports RESULT_OK. phoneNumber is saved across recreation, so a number awaiting
 * verification is not lost.
 */
package io.moj.mobile.android.motion.ui.phone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity

class AddUpdatePhoneActivity : AuthenticatedActivity() {

    companion object {
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val KEY_USER_ID = "KEY_USER_ID"
        /**
         * KEY_PHONE_NUMBER names both the intent extra and the saved-state entry.
         */
        private const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
        private const val KEY_VERIFY = "KEY_VERIFY"

        private const val REQUEST_CODE_SMS_VERIFY = 1

        const val RESULT_KEY_PHONE_NUMBER = "RESULT_KEY_PHONE_NUMBER"

        /**
         * phoneNumber may be null when the user has no number yet. verify chooses whether the SMS
         * verification step runs before returning.
         */
        fun newIntent(
            context: Context,
            userId: String,
            phoneNumber: String?,
            verify: Boolean
        ) = Intent(
            context,
            AddUpdatePhoneActivity::class.java
        ).apply {
            putExtra(KEY_USER_ID, userId)
            putExtra(KEY_PHONE_NUMBER, phoneNumber)
            putExtra(KEY_VERIFY, verify)
        }
    }

    private var userId: String? = null
    private var phoneNumber: String? = null
    private var verify = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        userId = intent.getStringExtra(KEY_USER_ID)
        // On recreation the saved value wins over the intent's, because onPhoneUpdated may already
        // have replaced the original number.
        phoneNumber = if (savedInstanceState != null) {
            savedInstanceState.getString(KEY_PHONE_NUMBER)
        } else {
            intent.getStringExtra(KEY_PHONE_NUMBER)
        }
        verify = intent.getBooleanExtra(KEY_VERIFY, false)

        // The fragment manager restores the fragment after recreation, so adding it again would
        // stack a second copy. userId!! throws if the intent lacked KEY_USER_ID.
        if (savedInstanceState == null) {
            addFragment(
                FRAGMENT_CONTAINER_RES_ID,
                AddUpdatePhoneFragment.newInstance(userId!!, phoneNumber),
                addToBackStack = false,
                animate = true
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHONE_NUMBER, phoneNumber)
    }

    /**
     * Throws if the container is empty or holds a fragment that is not a BaseFragment.
     */
    override fun getFragment(): BaseFragment =
        supportFragmentManager.findFragmentById(R.id.container_content) as BaseFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SMS_VERIFY -> {
                // Cancelling finishes without calling setResult, so the caller receives
                // RESULT_CANCELED and no number. Any other result code leaves this activity open.
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish()
                }

                if (resultCode == Activity.RESULT_OK) {
                    // Returns the number stored in onPhoneUpdated before verification started.
                    exit(phoneNumber)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onPhoneUpdated(phoneNumber: String) {
        if (verify) {
            this.phoneNumber = phoneNumber
            startActivityForResult(
                SmsVerificationActivity.newIntent(this, userId, phoneNumber, true),
                REQUEST_CODE_SMS_VERIFY
            )
        } else {
            exit(phoneNumber)
        }
    }

    private fun exit(phoneNumber: String?) {
        // An intent with no target only carries the result extra; finish then delivers it to the
        // caller.
        val intent = Intent()
        intent.putExtra(RESULT_KEY_PHONE_NUMBER, phoneNumber)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
