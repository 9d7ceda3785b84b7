/*
 * Shows or hides a no-internet snackbar in response to local connectivity events. register stores
 * the helper and subscribes this receiver through LocalEventManager once per given event.
 * onReceive maps the intent action to a LocalEvent and toggles the snackbar to match. unregister
 * unsubscribes and clears the helper, and because the helper gates delivery, broadcasts arriving
 * before register or after unregister are ignored.
 */
package io.moj.mobile.android.motion.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.event.LocalEvent
import io.moj.mobile.android.motion.event.LocalEventManager
import io.moj.mobile.android.motion.ui.shared.ErrorDialogHelper

class NetworkStateBroadcastReceiver : BroadcastReceiver() {

    private var dialogHelper: ErrorDialogHelper? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Drops any broadcast while no helper is held, such as one delivered after unregister.
        if (dialogHelper == null) {
            return
        }

        val event = intent.action?.let { LocalEvent.fromAction(it) }
        event?.let {
            when (it) {
                LocalEvent.INTERNET_AVAILABLE -> {
                    Log.v(TAG, "Received event $it, hiding internet error...")
                    dialogHelper?.hideNoInternetAvailableSnackbar()
                }
                LocalEvent.INTERNET_UNAVAILABLE -> {
                    Log.v(TAG, "Received event $it, showing internet error...")
                    dialogHelper?.showNoInternetAvailableSnackbar()
                }
                else -> {
                }
            }
        }
    }

    /*
    --------------------------------------
     REGISTRATION
    --------------------------------------
     */

    fun register(dialogHelper: ErrorDialogHelper, context: Context, vararg events: LocalEvent) {
        this.dialogHelper = dialogHelper

        events.forEach {
            LocalEventManager.register(context, this, it)
        }
    }

    fun unregister(context: Context) {
        LocalEventManager.unregister(context, this)
        // Clearing the helper after unsubscribing makes any late delivery hit the early return in
        // onReceive.
        dialogHelper = null
    }

    companion object {
        private val TAG = NetworkStateBroadcastReceiver::class.java.simpleName
    }
}
