/*
 * Sends and listens for LocalEvents through LocalBroadcastManager, so the intents stay inside this
 * app's process. Each call fetches the manager for the given context. Broadcasts build their
 * intent from LocalEvent, optionally with a vehicle id. Receivers register with a filter on the
 * event's action and must later be unregistered with the same receiver instance.
 */
package io.moj.mobile.android.motion.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.moj.java.sdk.logging.Log

object LocalEventManager {

    private val TAG = LocalEventManager::class.java.simpleName

    fun broadcast(context: Context, event: LocalEvent) {
        Log.i(TAG, "Broadcasting event ${event.name}...")
        LocalBroadcastManager.getInstance(context).sendBroadcast(LocalEvent.newLocalBroadcastIntent(event))
    }

    fun broadcast(context: Context, event: LocalEvent, vehicleId: String) {
        Log.i(TAG, "Broadcasting event ${event.name} with vehicleId $vehicleId...")
        LocalBroadcastManager.getInstance(context).sendBroadcast(LocalEvent.newLocalBroadcastIntent(event, vehicleId))
    }

    fun register(context: Context, receiver: BroadcastReceiver, event: LocalEvent) {
        val filter = IntentFilter(event.action)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    /**
     * Removes the receiver from every filter it was registered with, so one call undoes register
     * calls made for several events.
     */
    fun unregister(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
