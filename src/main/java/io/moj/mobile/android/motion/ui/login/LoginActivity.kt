/*
 * Hosts the login and sign-up flow in a single fragment container and collects the user's consent
 * answers. It starts on the landing fragment, whose callbacks push sign-in, sign-up or
 * forgot-password fragments onto the back stack. Terms, roadside assistance, privacy and data
 * collection screens are opened for a result, and onActivityResult turns their outcomes into the
 * public acceptance flags. onSuccess ends the flow by returning whether the user signed up and,
 * when that feature is enabled, the roadside answer.
 */
package io.moj.mobile.android.motion.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.featureNavigation.SignUpFragmentFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.android.motion.util.extension.getBoolean

import java.net.URL

import javax.xml.parsers.DocumentBuilderFactory

import org.xml.sax.InputSource

class LoginActivity : BaseActivity() {

    /**
     * Set only from the terms screen result, cleared whenever sign-up starts, and saved across
     * recreation.
     */
    var isTermsAccepted: Boolean = false
    /**
     * Stays null until the roadside screen returns, so onSuccess can leave its extra out when the
     * question was never answered.
     */
    var isRAAccepted: Boolean? = null
    var isDCUAccepted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        if (savedInstanceState != null) {
            isTermsAccepted = savedInstanceState.getBoolean(EXTRA_TERMS_ACCEPTED)
            isDCUAccepted = savedInstanceState.getBoolean(EXTRA_DCU_ACCEPTED)
        }

        // The landing fragment is added only on first creation, because after recreation the
        // fragment manager restores the existing fragments and adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            // Kept off the back stack, so pressing back on the landing screen leaves the activity
            // instead of showing an empty container.
            addFragment(FRAGMENT_CONTAINER_RES_ID, LandingFragment.newInstance(), addToBackStack = false, animate = false)
        }
    }

    override fun onResume() {
        super.onResume()

        val caller = callingActivity
        Log.d(TAG, "onResume() from calling activity: ${caller?.shortClassName}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ACCEPTED_TERMS -> {
                // Any result other than RESULT_OK, including a cancel, counts as declined.
                isTermsAccepted = resultCode == Activity.RESULT_OK
                // The roadside terms are chained after the general terms only when those were
                // accepted and the resource flag enables them.
                if (isTermsAccepted && this.getBoolean(R.bool.sign_up_show_roadside_tos)) {
                    openRATos()
                }
            }
            REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS -> {
                isRAAccepted = resultCode == Activity.RESULT_OK
            }
            REQUEST_CODE_ACCEPTED_DATA_COLLECTION -> {
                isDCUAccepted = resultCode == Activity.RESULT_OK
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Expects the container to hold a BaseFragment, because the cast throws if it is empty or
     * holds another type.
     */
    override fun getFragment(): BaseFragment = supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment

    fun onStartSignUp() {
        // Clears any earlier acceptance, so each new sign-up attempt must accept the terms again.
        isTermsAccepted = false
        val entryPointClassName = SignUpFragmentFeatureNavigator(this).entryPointClassName
        // The entry fragment is chosen by class name through the navigator and created by
        // reflection with no arguments.
        val signUpFragment = Fragment.instantiate(this, entryPointClassName, Bundle.EMPTY)
        addFragment(FRAGMENT_CONTAINER_RES_ID, signUpFragment, addToBackStack = true, animate = true)
    }

    fun onStartSignIn() {
        addFragment(FRAGMENT_CONTAINER_RES_ID, SignInFragment.newInstance(), addToBackStack = true, animate = true)
    }

    fun onStartForgotPassword() {
        addFragment(FRAGMENT_CONTAINER_RES_ID, ForgotPasswordFragment.newInstance(), addToBackStack = true, animate = true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(EXTRA_DCU_ACCEPTED, isDCUAccepted)
        outState.putBoolean(EXTRA_TERMS_ACCEPTED, isTermsAccepted)
        super.onSaveInstanceState(outState)
    }

    fun onTosRequired() {
        // Both branches end in openTos: the XML path first fetches the terms address off the main
        // thread, while the other uses the string resource directly.
        if (this.getBoolean(R.bool.sign_up_terms_url_parse_xml_for_url)) {
            val urlToParse = getString(R.string.sign_up_terms_url_xml)
            ParseXmlForUrlAsyncTask(this).execute(urlToParse)
        } else {
            val url = getString(R.string.sign_up_terms_url)
            openTos(url)
        }
    }

    fun openTos(url: String) {
        startActivityForResult(
            TermsActivity.newIntent(
                this,
                url,
                subtitle = getString(R.string.tos_subtitle, getString(R.string.sign_up_tos_subtitle))
            ), REQUEST_CODE_ACCEPTED_TERMS
        )
    }

    fun openRATos() {
        startActivityForResult(
            RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                this,
                tosAccepted = false,
                isAnalogFlow = true,
                shownOnSignIn = true
            ), REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS
        )
    }

    fun openPrivacyPolicy(url: String) {
        startActivityForResult(
            TermsActivity.newIntent(
                this,
                url,
                subtitle = getString(R.string.privacy_policy_subtitle, getString(R.string.sign_up_tos_subtitle)),
                declineDialogTitleResId = R.string.privacy_policy_decline_dialog_title,
                declineDialogMessageResId = R.string.privacy_policy_decline_dialog_message
            ), REQUEST_CODE_ACCEPTED_PRIVACY_POLICY
        )
    }

    fun onDataCollectionClicked() {
        startActivityForResult(TermsActivity.newIntentForDataCollectionUsage(this), REQUEST_CODE_ACCEPTED_DATA_COLLECTION)
    }

    private class ParseXmlForUrlAsyncTask(parent: LoginActivity) : AsyncTask<String, Void, String>() {

        /**
         * Held weakly so the background task does not keep a finished activity alive; if it is
         * gone, the fetched address is dropped.
         */
        private val parent: LoginActivity? by weak(parent)

        /**
         * Returns the text of the first child of the first url element. Any exception, such as a
         * network failure, a parse error or a missing element, is logged and yields about:blank,
         * so the terms screen still opens.
         */
        override fun doInBackground(vararg params: String): String? {
            try {
                val url = URL(params[0])
                val dbf = DocumentBuilderFactory.newInstance()
                // Entity references are left unexpanded in the parsed document.
                dbf.isExpandEntityReferences = false
                val db = dbf.newDocumentBuilder()
                val doc = db.parse(InputSource(url.openStream()))
                doc.documentElement.normalize()
                val nl = doc.getElementsByTagName("url")
                val subList = nl.item(0).childNodes
                val node = subList.item(0)

                return node.nodeValue
            } catch (e: Exception) {
                Log.d(TAG, "XML Pasing Excpetion = $e")
            }

            return "about:blank"
        }

        override fun onPostExecute(url: String?) {
            super.onPostExecute(url)
            // The node value can be null, for example when that first child is an element rather
            // than text, and then no terms screen opens.
            if (url != null) {
                parent?.openTos(url)
            }
        }
    }

    /**
     * Returns the sign-up flag and adds the roadside extra only when the feature is enabled and
     * isRAAccepted was actually set by the roadside screen.
     */
    fun onSuccess(signUp: Boolean) {
        val resultIntent = Intent()
        resultIntent.putExtra(RESULT_KEY_SIGN_UP, signUp)
        if (this.getBoolean(R.bool.sign_up_show_roadside_tos)) {
            isRAAccepted?.let {
                resultIntent.putExtra(RESULT_KEY_RA_ACCEPTANCE, it)
            }
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {

        private val TAG = LoginActivity::class.java.simpleName

        @IdRes
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        const val EXTRA_TERMS_ACCEPTED = "EXTRA_TERMS_ACCEPTED"

        const val EXTRA_DCU_ACCEPTED = "EXTRA_DCU_ACCEPTED"

        private const val REQUEST_CODE_ACCEPTED_TERMS = 0

        private const val REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS = 1

        private const val REQUEST_CODE_ACCEPTED_DATA_COLLECTION = 2

        private const val REQUEST_CODE_ACCEPTED_PRIVACY_POLICY = 3

        const val RESULT_KEY_SIGN_UP = "RESULT_KEY_SIGN_UP"

        const val RESULT_KEY_RA_ACCEPTANCE = "RESULT_KEY_RA_ACCEPTANCE"

        fun newIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
    }
}
