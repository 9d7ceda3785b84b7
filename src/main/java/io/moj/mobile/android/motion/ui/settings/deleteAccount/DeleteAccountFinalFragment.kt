/*
 * Final step of account deletion. The user re-enters their password. A fresh password-grant login
 * is made with a scope that includes delete:user, and its access token is used to delete the
 * primary user. The app then logs out and the splash screen is opened. The primary user is loaded
 * asynchronously by a loader, and submit does nothing until that user and its default email exist.
 * Each network stage is handled by a nested callback that holds the fragment weakly and acts only
 * while it is resumed. The progress dialog opened at submit is swapped or dismissed as stages
 * finish.
 */
package io.moj.mobile.android.motion.ui.settings.deleteAccount

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.AuthResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.EntityLoader
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.task.LogoutTask
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.mojio.UserUtils
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

/**
 * Serves as its own click and editor-action listener, so both the delete button and the keyboard
 * Done key lead to submit.
 */
class DeleteAccountFinalFragment : SettingsFragment(), View.OnClickListener, TextView.OnEditorActionListener {

    override val titleResId: Int
        get() = R.string.settings_account_delete_screen_title

    private var enterPasswordText: TextView? = null
    private var passwordEditText: StickyTextInputLayout? = null
    private var deleteButton: Button? = null
    /**
     * Set by userLoaderCallbacks when loading finishes; while it is null, submit returns without
     * doing anything.
     */
    private var user: User? = null

    /**
     * Loads the User entity whose id is stored in the PRIMARY_USER preference, under
     * LOADER_ID_USER.
     */
    private val userLoaderCallbacks = object : LoaderManager.LoaderCallbacks<User> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<User> {
            // Requires an attached context; this runs from the initLoader call in
            // onActivityCreated.
            return EntityLoader(context!!, User::class.java, Preference.PRIMARY_USER.getValue(context!!))
        }

        override fun onLoadFinished(loader: Loader<User>, data: User?) {
            user = data
        }

        override fun onLoaderReset(loader: Loader<User>) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_account_delete_final, container, false)

        enterPasswordText = view.findViewById(R.id.enter_password_label)
        passwordEditText = view.findViewById<View>(R.id.edit_password) as StickyTextInputLayout
        passwordEditText?.addTextChangedListener(FieldTextWatcher(passwordEditText!!))
        passwordEditText?.editText?.setOnEditorActionListener(this)
        deleteButton = view.findViewById<View>(R.id.btn_delete) as Button
        // Starts disabled and is enabled by onAnyTextChanged only while the password field has
        // text.
        deleteButton?.isEnabled = false
        deleteButton?.setOnClickListener(this)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader reuses a running loader with the same id, so a configuration change
        // reconnects to it instead of reloading the user.
        loaderManager.initLoader(LOADER_ID_USER, null, userLoaderCallbacks)
    }

    // region View Events

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_delete -> submit()
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Done submits only under the same rule as the button, a non-empty password; returning
            // true consumes every editor action, not only Done.
            if (deleteButton!!.isEnabled) {
                submit()
            }
        }
        return true
    }

    // endregion

    private fun onAnyTextChanged() {
        // Editing clears any earlier invalid-password error. Because enabling follows hasText,
        // emptying the field disables delete again.
        passwordEditText!!.setError(false)
        deleteButton!!.isEnabled = passwordEditText!!.hasText()
    }

    private fun submit() {
        // Uses the user's default email as the login username; if the user or that email is null,
        // no progress dialog is shown and no request is sent.
        user?.let { UserUtils.getDefaultEmail(it) }?.let {
            dialogHelper!!.showProgress(R.string.deleting)
            // Logs in again with the typed password and LOGIN_SCOPE; the result goes to
            // OnLoginCallback, which starts the deletion on success.
            getKoin()._scopeRegistry.rootScope.get<MojioClient>().auth().login(
                "password",
                it,
                passwordEditText!!.text.toString(),
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                LOGIN_SCOPE).enqueue(OnLoginCallback(this))
        }
    }

    /**
     * Reads the error body as an AuthResponse. An "invalid_scope" error shows the jurisdiction
     * dialog. Any other error, or an IOException or JsonSyntaxException while reading, marks the
     * password as invalid.
     */
    private fun onLoginFailed(response: Response<AuthResponse>) {
        dialogHelper!!.dismissProgress()

        var isScopeError = false
        try {
            val gson = Gson()
            val loginResponse = gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java)
            if (loginResponse?.error == ERROR_INVALID_SCOPE) {
                dialogHelper!!.showErrorMessageDialog(
                    R.string.dialog_title_network_error,
                    getString(R.string.invalid_jurisdiction),
                    true
                )
                isScopeError = true
            }
        } catch (ignored: IOException) {
        } catch (ignored: JsonSyntaxException) {
        }

        if (!isScopeError) {
            passwordEditText!!.setError(getString(R.string.reg_error_invalid_password_entered))
        }
    }

    private fun onDeleteUserFailed(response: Response<Void>) {
        dialogHelper!!.dismissProgress()

        // A 403 shows the unauthorized message; any other failing code, e.g. 404 or 500, shows the
        // generic server error.
        val message: String = if (response.code() != HttpURLConnection.HTTP_FORBIDDEN)
            getString(R.string.error_server)
        else
            getString(R.string.error_unauthorized)
        dialogHelper!!.showErrorMessageDialog(R.string.dialog_title_network_error, message, true)
    }

    /**
     * Calls super first to keep the base watcher's error clearing, then re-evaluates the delete
     * button's state.
     */
    private inner class FieldTextWatcher(editText: StickyTextInputLayout) : ClearErrorTextWatcher(editText) {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }
    }

    /**
     * Holds the fragment through a WeakReference so a pending request does not keep it alive;
     * responses arriving when it is gone or not resumed are ignored.
     */
    private class OnLoginCallback(parent: DeleteAccountFinalFragment) : LoggingCallback<AuthResponse>(
        parent.context,
        parent.TAG) {

        private val parentRef: WeakReference<DeleteAccountFinalFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
            parentRef.get()?.let { parent ->
                if (parent.isResumed) {
                    if (response.isSuccessful) {
                        parent.context?.let { context ->
                            Preference.PRIMARY_USER.getValue(context)?.let { primaryUserId ->
                                val accessToken = "Bearer ${response.body()!!.accessToken}"
                                parent.getApp()?.getKoin()!!._scopeRegistry.rootScope.get<MojioClient>().restrictedApi!!
                                    .deleteAccount(primaryUserId, accessToken, true)
                                    .enqueue(OnDeleteUserCallback(parent))
                            }
                        }
                    } else {
                        // Non-2xx login responses go to onLoginFailed, which dismisses progress
                        // and shows a scope or password error.
                        parent.onLoginFailed(response)
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<AuthResponse>, t: Throwable) {
            parentRef.get()?.let { parent ->
                if (parent.isResumed) {
                    // Timeouts get the timed-out dialog; every other transport failure gets the
                    // general network error.
                    if (t is SocketTimeoutException)
                        parent.dialogHelper?.showTimedOutError(true, 0)
                    else
                        parent.dialogHelper?.showNetworkError(true, 0)
                }
            }
        }
    }

    /**
     * Receives the delete response: success moves on to logout, and any non-2xx code goes to
     * onDeleteUserFailed.
     */
    private class OnDeleteUserCallback(parent: DeleteAccountFinalFragment) : LoggingCallback<Void>(
        parent.context,
        parent.TAG) {

        private val parentRef: WeakReference<DeleteAccountFinalFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {
            parentRef.get()?.let { parent ->
                if (parent.isResumed) {
                    if (response.isSuccessful) {
                        parent.dialogHelper!!.dismissProgress()
                        // Swaps the deleting message for a logging-out one before starting the app
                        // logout, whose completion reaches OnLogoutCallback.
                        parent.dialogHelper!!.showProgress(R.string.settings_account_dialog_message_logging_out)
                        parent.getApp()?.logout(OnLogoutCallback(parent))
                    } else {
                        parent.onDeleteUserFailed(response)
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<Void>, t: Throwable) {
            parentRef.get()?.let { parent ->
                if (parent.isResumed) {
                    if (t is SocketTimeoutException)
                        parent.dialogHelper?.showTimedOutError(true, 0)
                    else
                        parent.dialogHelper?.showNetworkError(true, 0)
                }
            }
        }
    }

    /**
     * Last stage: once logout finishes, it dismisses the progress dialog and launches the splash
     * screen intent, if the fragment is still resumed.
     */
    private class OnLogoutCallback(parent: DeleteAccountFinalFragment) : LogoutTask.Callback {

        private val parentRef: WeakReference<DeleteAccountFinalFragment> = WeakReference(parent)

        override fun onLogout() {
            parentRef.get()?.let { parent ->
                if (parent.isResumed) {
                    parent.dialogHelper!!.dismissProgress()
                    parent.context?.let { context ->
                        parent.startActivity(SplashActivityFeatureNavigator(context).newIntent())
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Space-separated scope list sent with the login request; it includes delete:user
         * alongside full and restricted.
         */
        private val LOGIN_SCOPE = "full restricted delete:user"

        private val TAG = DeleteAccountFinalFragment::class.java.simpleName

        private val LOADER_ID_USER = 0

        /**
         * Compared with the error field of the failed login body to tell a scope rejection from a
         * wrong password.
         */
        private val ERROR_INVALID_SCOPE = "invalid_scope"

        /**
         * Creates the fragment with an empty arguments bundle; no parameters are passed in.
         */
        fun newInstance(): DeleteAccountFinalFragment {
            val args = Bundle()

            val fragment = DeleteAccountFinalFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
