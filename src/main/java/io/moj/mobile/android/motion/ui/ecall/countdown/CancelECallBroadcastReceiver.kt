/*
 * Handles a broadcast that cancels an emergency call for an incident. If the deadline (server
 * firing time plus a 30-second buffer) has already passed, it only dismisses the notification.
 * Otherwise it asks the injected interactor to cancel the call on an IO coroutine and holds the
 * broadcast open with goAsync. It then dismisses the notification on the main thread once the
 * cancel returns or throws. newIntent writes the three extras that onReceive reads back.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.VisibleForTesting

import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyInteractor
import io.moj.mobile.android.motion.util.LocalTimeUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

class CancelECallBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    private val interactor: EmergencyInteractor by inject()

    /**
     * A SupervisorJob keeps one failed cancel from cancelling the shared scope, so later
     * broadcasts can still launch.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.IO)

    override fun onReceive(
        context: Context,
        intent: Intent?
    ) {
        val timeToFire = timeToFire(intent, context)
        val currentTime = LocalTimeUtils.getCurrentLocalTime(context)

        // With a null intent the deadline is 0 + 30000 ms, which is in the past, so this branch
        // only logs. An intent without INCIDENT_ID falls through the else branch and does nothing.
        if (timeToFire < currentTime) {
            tryCancelNotification(intent, context)

            Log.d(TAG, "Run out of time")
        } else intent?.getStringExtra(INCIDENT_ID)?.let { incidentId ->
            goAsync(scope,
                block = { interactor.cancelECall(incidentId) },
                onAny = {
                    scope.launch(Dispatchers.Main) { tryCancelNotification(intent, context) }
                })
        }
    }

    private fun timeToFire(intent: Intent?, context: Context): Long {
        // A missing SERVER_TIME defaults to now. For example, with a current time of 1000 ms the
        // deadline is 31000 ms, so the cancel still proceeds.
        val serverFiringTime = intent?.getLongExtra(SERVER_TIME, LocalTimeUtils.getCurrentLocalTime(context)) ?: 0L

        // Adding the 30 sec buffer
        return serverFiringTime + 30 * 1000
    }

    @VisibleForTesting
    internal fun tryCancelNotification(
        intent: Intent?,
        context: Context
    ) {
        if (intent != null) {
            // If NOTIFICATION_ID is absent, -1 is passed to cancel.
            cancelNotification(context, intent.getIntExtra(NOTIFICATION_ID, -1))
        } else Log.d(TAG, "Can't cancel notification. Intent is null")
    }

    private fun cancelNotification(context: Context, notificationId: Int) {
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        notificationManager.cancel(notificationId)
    }

    // Keeps the broadcast alive while block runs; onAny and finish() run on success and on failure
    private fun goAsync(
        coroutineScope: CoroutineScope,
        block: suspend () -> Unit,
        onAny: () -> Unit
    ) {
        // Must run synchronously inside onReceive. Every path that ends the coroutine has to call
        // finish on this result.
        val result = goAsync()
        coroutineScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.d(TAG, exception.message ?: "Exception thrown")
                onAny()
                result.finish()
            }
        ) {
            block()
            onAny()
            result.finish()
        }
    }

    companion object {
        const val TAG = "CancelECallBroadcast"

        private const val CANCEL_E_CALL_ACTION = "io.moj.mobile.android.motion.ui.ecall.countdown.CANCEL_E_CALL_ACTION"

        const val SERVER_TIME = "SERVER_TIME"

        const val INCIDENT_ID = "INCIDENT_ID"

        const val NOTIFICATION_ID = "NOTIFICATION_ID"

        fun newIntent(
            context: Context,
            incidentId: String,
            serverTime: Long,
            notificationId: Int
        ): Intent {
            // The explicit class target delivers the intent to this receiver.
            val intent = Intent(context, CancelECallBroadcastReceiver::class.java)
            intent.action = CANCEL_E_CALL_ACTION

            intent.putExtra(INCIDENT_ID, incidentId)
            intent.putExtra(SERVER_TIME, serverTime)
            intent.putExtra(NOTIFICATION_ID, notificationId)

            return intent
        }
    }
}
