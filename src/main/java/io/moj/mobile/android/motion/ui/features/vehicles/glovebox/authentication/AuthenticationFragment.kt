/*
 * Runs the glovebox two-factor PIN check. Once the primary user loads, it takes that user's first
 * phone number, has the presenter show it masked, and requests a PIN to it. The verify menu item
 * sends the typed PIN with that number and the device id. A 200 reply invalidates the access
 * token, sets RESULT_OK and closes the screen. syncData is the one dispatch point for both
 * requests, keyed by request code, and both are skipped until onUserLoaded sets phoneNumber. The
 * presenter is built in onViewCreated, which runs before onActivityCreated starts the user loader.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.api.GloveboxAuthApi
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.extension.getTAG
import okhttp3.ResponseBody
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response

class AuthenticationFragment : BaseFragment(), UserLoaderCallbacks.Listener {

    private lateinit var presenter: AuthenticationPresenter

    /**
     * Primary user id read from preferences; when it is null no loader starts, so onUserLoaded
     * never runs and no PIN is requested or verified.
     */
    private var userId: String? = null
    /**
     * First non-null user delivered by the loader; once set, later deliveries are ignored.
     */
    private var user: User? = null
    /**
     * Set only in onUserLoaded; the isInitialized checks in syncData depend on it staying unset
     * until then.
     */
    private lateinit var phoneNumber: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        userId = Preference.PRIMARY_USER.getValue(requireContext())
        userId?.run {
            val arguments = UserLoaderCallbacks.newArguments(this)
            loaderManager.initLoader(LOADER_ID_USER, arguments,
                    UserLoaderCallbacks.newInstance(requireContext(), this@AuthenticationFragment))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without this the verify item from menu_verify_text is never added to the toolbar.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_glovebox_two_factor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = AuthenticationPresenter(view, this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_verify_text, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.verify) {
            verify()
        }
        // Returns true for every item, so selections other than verify are also reported as
        // handled.
        return true
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_PIN -> {
                // Needs phoneNumber from onUserLoaded; a resend before the user loads does nothing.
                if (!::phoneNumber.isInitialized) return
                getKoin().get<MojioClient>().gloveboxAuthApi?.requestPin(phoneNumber)
                        ?.enqueue(EmptyCallback(context, getTAG(), "RequestPin"))
            }

            REQUEST_CODE_VERIFY -> {
                if (!::phoneNumber.isInitialized) return
                // Hides an earlier error before the new attempt; VerifyPinCallback shows it again
                // on failure.
                presenter.showError(false)
                // A null device id throws NullPointerException here before any request is sent; a
                // null gloveboxAuthApi sends nothing and shows no error.
                getKoin().get<MojioClient>().gloveboxAuthApi?.verifyPin(
                        GloveboxAuthApi.VerifyPinBody(presenter.getPin(),
                                phoneNumber,
                                getKoin().get<DeviceIdProvider>().id
                                        ?: throw NullPointerException()))
                        ?.enqueue(VerifyPinCallback(this@AuthenticationFragment))
            }
        }
    }

    override fun onUserLoaded(user: User?) {
        // A null delivery leaves user null, so a later delivery is still processed.
        if (this.user != null) {
            return
        }

        this.user = user
        // Falls back to an empty string when there is no user or no number, and the presenter then
        // shows the mask with no digits.
        phoneNumber = this.user?.phoneNumbers?.firstOrNull()?.phoneNumber ?: ""
        presenter.updatePhoneNumber(phoneNumber)

        // The first PIN is requested automatically as soon as the number is known.
        syncData(REQUEST_CODE_PIN)
    }

    /**
     * Called from the presenter's resend link; the dialog shows even when syncData returns early
     * because the number is not loaded yet.
     */
    fun resendCode() {
        syncData(REQUEST_CODE_PIN)
        showVerificationCodeSentDialog()
    }

    private fun verify() {
        syncData(REQUEST_CODE_VERIFY)
    }

    private fun onVerifyPinSuccess() {
        // Token invalidation runs on a new thread, and the result and close below do not wait for
        // it.
        Thread(Runnable {
            val authenticator = getKoin().get<MojioClient>().authenticator
            authenticator.invalidateAccessToken(authenticator.accessToken)
        }).start()

        // RESULT_OK tells the launching screen that verification passed; onBackPressed then closes
        // this one.
        activity?.setResult(Activity.RESULT_OK)
        activity?.onBackPressed()
    }

    private fun onVerifyPinFailure() {
        presenter.showError(true)
    }

    private fun showVerificationCodeSentDialog() {
        fragmentManager?.run {
            AlertDialogFragment.newInstance(R.string.glovebox_two_factor_verification_code_sent_title,
                    getString(R.string.glovebox_two_factor_verification_code_sent_message),
                    getString(R.string.ok),
                    null,
                    null,
                    true).show(this, TAG_DIALOG_VERIFICATION_CODE_SENT)
        }
    }

    /**
     * Holds the fragment weakly, so a pending call does not keep it alive; if it is gone, the
     * reply is dropped.
     */
    private class VerifyPinCallback(parent: AuthenticationFragment)
        : LoggingCallback<ResponseBody>(parent.context, parent.getTAG()) {

        private val parentRef by weak(parent)

        override fun onCallbackResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

            // Only status 200 counts as success; any other code, including other 2xx codes, shows
            // the error.
            if (response.code() == 200) {
                parentRef?.onVerifyPinSuccess()
            } else {
                parentRef?.onVerifyPinFailure()
            }
        }

        override fun onCallbackFailure(call: Call<ResponseBody>, t: Throwable) {
            parentRef?.onVerifyPinFailure()
        }

    }

    companion object {

        // -----
        // Private Static Members
        // -----

        private val TAG = AuthenticationFragment::class.java.simpleName
        /**
         * Request codes passed to syncData to pick which call to send.
         */
        private val REQUEST_CODE_PIN = 0
        private val REQUEST_CODE_VERIFY = 1

        private val LOADER_ID_USER = 0

        private val TAG_DIALOG_VERIFICATION_CODE_SENT = "TAG_DIALOG_VERIFICATION_CODE_SENT"

        // -----
        // Public Interface
        // -----

        /**
         * Creates a new instance of AuthenticationFragment.
         *
         * @return AuthenticationFragment instance.
         */
        fun newInstance(): AuthenticationFragment {
            return AuthenticationFragment()
        }
    }
}
