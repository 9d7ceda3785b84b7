package io.moj.mobile.android.motion.task

import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.app.NotificationManager
import android.content.Context
import android.os.AsyncTask
import io.intercom.android.sdk.Intercom
import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import java.io.IOException
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin

class LogoutTask constructor(context: Context, vararg callbacks: Callback) : AsyncTask<Void, Void, Void>() {

    private val app = context.applicationContext as App
    private val callbacks = mutableListOf<Callback>()

    init {
        // Inside this block the name resolves to the constructor's vararg parameter, so the
        // callbacks given to the constructor are copied into the property.
        callbacks.forEach { this.callbacks.add(it) }
    }

    /** Cancel all outstanding network calls */
    override fun onPreExecute() {
        app.get<MojioClient>().cancelAll()
    }

    override fun doInBackground(vararg nothing: Void): Void? {
        //Unregister the activity notifications observer
        try {
            // A failed unregister is only logged so that the rest of the local logout still runs.
            app.get<MojioClient>()
                    .push()
                    .deleteObserver(Resource.ACTIVITIES.path, "activities-all")
                    .execute()
        } catch (e: IOException) {
            Log.d(TAG, "IOException while unregistering notifications from vehicle platform", e)
        }

        //Delete filter scope
        app.getKoin().deleteScope("filter")

        // Send cancel on all outstanding calls
        app.get<MojioClient>().cancelAll()

        // Wait a short amount of time for the network calls to actually cancel, but give up if taking too long
        val context = app.baseContext
        val waitUntil = LocalTimeUtils.getCurrentLocalTime(context) + CANCEL_SLEEP_THRESHOLD_MS
        // Polls every CANCEL_SLEEP_MS and stops after CANCEL_SLEEP_THRESHOLD_MS even if calls
        // remain, e.g. 2000 / 150 gives about 14 checks before giving up.
        while (app.get<MojioClient>().pendingCallCount > 0) {
            if (LocalTimeUtils.getCurrentLocalTime(app.baseContext) > waitUntil)
                break

            Log.v(TAG, "Waiting for all outstanding calls to be cancelled (" + app.get<MojioClient>().pendingCallCount + " remaining)...")
            try {
                // An interrupt only ends this one sleep; the loop keeps waiting until the
                // deadline.
                Thread.sleep(CANCEL_SLEEP_MS)
            } catch (ignore: InterruptedException) {
            }

        }

        // Clear other persisted data (Vehicles, Trips, etc.) while the account still holds the database key
        app.get<ProviderCompartment>().delete(ContentUri.forProvider(), null, null)

        // Holding the authenticator's write lock while accounts are removed keeps readers of that
        // lock from seeing a half-removed account.
        val lock = app.get<MojioAuthenticator>().readWriteLock
        lock.writeLock().lock()
        try {
            //Delete the account
            val am = AccountManager.get(app)
            val accounts = am.getAccountsByType(AccountUtils.getMojioAccountType(app))
            if (accounts.isNotEmpty()) {
                for (account in accounts) {
                    val future = am.removeAccount(account, null, null)
                    if (future != null) {
                        try {
                            // Blocks this background thread until the account is removed; failures
                            // are logged and the next account is still processed.
                            future.result
                        } catch (e: OperationCanceledException) {
                            Log.e(TAG, "Error getting AccountManager.removeAccount() future", e)
                        } catch (e: IOException) {
                            Log.e(TAG, "Error getting AccountManager.removeAccount() future", e)
                        } catch (e: AuthenticatorException) {
                            Log.e(TAG, "Error getting AccountManager.removeAccount() future", e)
                        }

                    }
                }
            }
        } finally {
            lock.writeLock().unlock()
        }

        //Clear notifications
        val notificationManager = this.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        // Clear data from running instance of authenticator
        app.get<MojioAuthenticator>().logout()

        // Sign out external identity provider to prevent silent signin
        app.externalIdentityProvider.logout()

        // Clear preferences
        val prefs = Preference.getPrefs(app)!!.edit()
        val preferenceMap = Preference.getPrefs(app)?.all

        preferenceMap?.keys?.toList()?.forEach { key ->
            val logoutPrefs =  Preference.values().filter { it.clearOnLogout }
            for (preference in logoutPrefs) {
                if (key.contains(preference.key)) {
                    prefs.remove(key)
                    break
                }
            }
        }
        prefs.apply()

        //Clear on Intercom
        val resources = app.resources
        // Intercom logout runs only when analytics are enabled, and any exception from it is
        // logged rather than failing the task.
        if (resources != null && resources.getBoolean(R.bool.app_analytics_enabled)) {
            try {
                Intercom.client().logout()
            } catch (e: Exception) {
                Log.e(TAG, "Error logging out from Intercom", e)
            }

        }
        return null
    }

    /**
     * Runs on the main thread after all clearing is done, so callbacks see a logged-out state.
     */
    override fun onPostExecute(empty: Void?) {
        // Run any extra callbacks
        for (callback in callbacks) {
            callback.onLogout()
        }

        //If there's an update service running, restart it
        val updateServiceManager = app.updateServiceManager
        // Skipped when no update service manager exists.
        updateServiceManager?.restart()
    }

    fun appendCallback(callback: Callback) {
        callbacks.add(callback)
    }

    interface Callback {
        fun onLogout()
    }

    companion object {
        private val TAG = LogoutTask::class.java.simpleName

        private var CANCEL_SLEEP_THRESHOLD_MS = 2000L
        private var CANCEL_SLEEP_MS = 150L
    }
}
