/*
 * Keeps the app's local Mojio data current through a bound Android service, using either periodic
 * REST polling or, when a resource flag enables it, a WebSocket feed. Attaching an activity starts
 * one shared repeating timer on the main-looper Handler, and detaching cancels it.
 * NetworkErrorListener activities are told about failed requests. A full poll fetches a capped
 * list of Mojios; if it succeeds and WebSocket is enabled, that list seeds a MojioWsListener. Once
 * that listener is connected, timer ticks write the buffered socket updates in batches instead of
 * polling. After unbinding, the service stops itself after a keep-alive delay.
 */
package io.moj.mobile.android.motion.service.update

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.google.gson.Gson

import io.moj.java.sdk.Query
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.websocket.MojioWebSocketListener
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.AsyncWriterTask
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.service.shared.GenericBinder
import io.moj.mobile.android.motion.service.shared.NetworkErrorListener
import io.moj.mobile.android.motion.util.extension.saveNetworkRequestResponseToDb

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class MojioUpdateService : Service(), UpdateServiceInterface {

    private val binder: GenericBinder<MojioUpdateService> = GenericBinder(this)

    private lateinit var app: App
    private var handler: Handler? = null
    private lateinit var syncRunnable: SyncRunnable
    private lateinit var delayedStopServiceRunnable: DelayedStopServiceRunnable
    private lateinit var listeners: MutableSet<NetworkErrorListener>

    private var useWebSocket = false
    private var wsListener: MojioWsListener? = null

    /* Attaches the current activity to sync updates,
    * scheduled with the given writing frequency */
    override fun attach(activity: Activity, writingFrequencyMs: Int, updateNow: Boolean) {
        // Detaching first removes the shared runnable, so attaching twice never leaves two timer
        // chains running.
        detach(activity)
        // The frequency is stored on the single shared runnable, so the latest attach sets the
        // interval for everyone. For example, 5000 makes the first tick come after 5 s and then
        // every 5 s.
        syncRunnable.writingFrequencyMs = writingFrequencyMs
        handler!!.postDelayed(syncRunnable, writingFrequencyMs.toLong())

        // Without updateNow, the first sync waits one full interval.
        if (updateNow) sync(true)
        if (activity is NetworkErrorListener) listeners.add(activity)
    }

    override fun detach(activity: Activity) {
        // There is only one runnable, so detaching any activity stops the timer for every attached
        // one.
        handler!!.removeCallbacks(syncRunnable)
        if (activity is NetworkErrorListener) listeners.remove(activity)
    }

    override fun restart() {
        // The full sync polls again, and a successful poll with WebSocket enabled connects a new
        // listener.
        reconnectAllWebSocket()
    }

    ////App////
    override fun onCreate() {
        super.onCreate()
        app = applicationContext as App
        useWebSocket = resources.getBoolean(R.bool.update_service_use_websocket)
        handler = Handler(Looper.getMainLooper())

        // The runnable is only posted from attach, which first replaces this Int.MAX_VALUE
        // interval.
        syncRunnable = SyncRunnable(this, Int.MAX_VALUE)
        delayedStopServiceRunnable = DelayedStopServiceRunnable(this)
        listeners = HashSet()

        Log.v(TAG, "Service started")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The socket is released while the handler and app are still usable.
        disconnectAllWebSocket()
        handler!!.removeCallbacks(syncRunnable)
        handler = null
        listeners.clear()
        Log.v(TAG, "Service stopped")
    }

    ////Android////

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onRebind(intent: Intent) {
        // A rebind within the keep-alive window cancels the pending stopSelf.
        handler!!.removeCallbacks(delayedStopServiceRunnable)
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Schedules stopSelf after the configured keep-alive delay. A later rebind removes it.
        handler!!.postDelayed(
                delayedStopServiceRunnable,
                resources.getInteger(R.integer.update_service_keep_alive_in_background_ms).toLong()
        )
        return false
    }

    /**
     * A null code comes from a transport failure in onCallbackFailure. A non-null code is an
     * unsuccessful HTTP status.
     */
    internal fun notifyListeners(responseCode: Int?) {
        for (listener in listeners) {
            listener.onUpdateError(responseCode)
        }
    }

    ////////// MOJIO POLLING SYNC //////////
    private fun pollAll() {
        Log.v(TAG, "Polling for all mojios")
        // MojiosCallback is wrapped, so its success path runs after the wrapper has handled the
        // response.
        val callback = DataPersistingCallback.wrap(app, MojiosCallback(this))
                .withDelete(Mojio::class.java)

        // top caps how many Mojios one poll returns.
        val query = Query().top(resources.getInteger(R.integer.update_service_mojios_to_sync))
        app.get<MojioClient>().rest()
                .getMojios(query)
                .enqueue(callback)
    }

    ////////// MOJIO WEBSOCKET SYNC //////////
    private fun connectAllToWebSocket(mojioList: List<Mojio?>?) {
        // Removing the old listener first means only one listener receives socket messages.
        disconnectAllWebSocket()
        val listener = MojioWsListener(app, mojioList!!)
        wsListener = listener

        try {
            Log.v(TAG, "Connecting to WebSocket")
            app.get<MojioClient>()
                    .webSocket()
                    .getMojios(listener)
        } catch (e: IOException) {
            Log.e(TAG, "Error connecting WebSocket for Mojios", e)
        }
    }

    /**
     * Clearing wsListener makes the next sync poll.
     */
    private fun disconnectAllWebSocket() {
        if (wsListener != null) {
            Log.v(TAG, "Disconnected from WebSocket")
            app.get<MojioClient>()
                    .webSocket()
                    .removeListener(wsListener!!)
            wsListener = null
        }
    }

    private fun reconnectAllWebSocket() {
        disconnectAllWebSocket()
        sync(true)
    }

    ////////// SYNC //////////
    private fun sync(updateAll: Boolean) {
        // Only a connected listener handles the sync, and returning here skips the poll. Example:
        // a socket error sets connected to false, so the next tick calls pollAll.
        wsListener?.also { if (it.connected) return it.sync(updateAll) }
        pollAll()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // The service is not recreated after being killed, because its lifetime is driven by
        // binding.
        return START_NOT_STICKY
    }

    ////// SYNC RUNNABLE ///////
    //Make class to prevent memory leaks.
    //Just keep weak reference to parent class and make it nullable.
    //If null, then do nothing when run is accessed
    private class SyncRunnable(parent: MojioUpdateService, internal var writingFrequencyMs: Int) : Runnable {
        /**
         * A weak reference lets the service be collected while this runnable is still posted. Once
         * it is gone, the chain ends.
         */
        private val parentRef: WeakReference<MojioUpdateService> = WeakReference(parent)

        /**
         * Each run syncs and then re-posts itself, repeating until removeCallbacks.
         */
        override fun run() {
            parentRef.get()?.let {
                it.sync(false)
                it.handler!!.postDelayed(this, writingFrequencyMs.toLong())
            }
        }
    }

    private class DelayedStopServiceRunnable(parent: MojioUpdateService) : Runnable {
        private val parentRef: WeakReference<MojioUpdateService> = WeakReference(parent)
        override fun run() {
            parentRef.get()?.stopSelf()
        }
    }

    /**
     * Handles the poll result. The WebSocket connection happens here because the socket listener
     * needs the polled list.
     */
    private class MojiosCallback(parent: MojioUpdateService) : LoggingCallback<ListResponse<Mojio>>(parent.baseContext, TAG) {
        private val parentRef: WeakReference<MojioUpdateService> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>) {
            parentRef.get()?.let {
                // This is tracked for every response, successful or not.
                if (it.baseContext.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                    Event.APP_REFRESH_DEVICES_EVENT.track(it.baseContext)
                }
                if (response.isSuccessful) {
                    // Without WebSocket, nothing more is done here on success.
                    if (it.useWebSocket) {
                        val data = response.body()!!.data!!

                        it.connectAllToWebSocket(data)
                    }

                } else {
                    it.notifyListeners(response.code())
                }
            }
        }

        override fun onCallbackFailure(call: Call<ListResponse<Mojio>>, t: Throwable) {
            parentRef.get()?.notifyListeners(null)
        }
    }

    /**
     * An inner class, so it can call the service's pollAll.
     */
    private inner class MojioWsListener
    internal constructor(val app: App, mojioList: List<Mojio?>) : MojioWebSocketListener() {
        // Toggled only by the socket callbacks below. The service's sync reads it to choose
        // between this listener and polling.
        internal var connected = false

        // A concurrent set, so ids can be added while a sync copies and removes them.
        internal var updatedMojioIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

        // Holds the latest Mojio per id. A newer message replaces an older one that has not been
        // written yet.
        internal var mojioMap: MutableMap<String, Mojio> = ConcurrentHashMap()
        // Non-null only when the debug preference is on. It collects raw messages per id for
        // saving.
        internal var debugMojioMap: MutableMap<String, MutableList<Mojio>>? = null

        init {
            if (Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false)) {
                debugMojioMap = ConcurrentHashMap()
            }

            for (mojio in mojioList) {
                // Seeded entries are not in updatedMojioIds, so they are written only if the
                // socket later updates them.
                mojioMap[mojio!!.id] = mojio
                debugMojioMap?.also {
                    it[mojio.id] = ArrayList<Mojio>()
                }
            }
        }

        internal fun sync(updateAll: Boolean) {
            if (updateAll) {
                // The poll's success replaces this listener with a new one seeded from fresh data.
                pollAll()
                // Cleared after a full poll, so it also discards pending incremental ids.
                updatedMojioIds.clear()
            } else {
                syncIncremental()
            }
        }

        private fun syncIncremental() {
            //Only do a batch request for updated Mojios
            if (!updatedMojioIds.isEmpty()) {
                Log.v(TAG, "Update only changed mojios in database")
                // Snapshot, then remove: with {a,b} copied, an id c arriving meanwhile leaves {c}
                // for the next tick.
                val ids: Set<String> = HashSet(updatedMojioIds)
                updatedMojioIds.removeAll(ids)
                batchWrite(ids)
            }
        }

        private fun batchWrite(mojioIdList: Set<String>) {
            val mojios: MutableList<Mojio> = ArrayList<Mojio>()
            for (mojioId in mojioIdList) {
                // The entry is taken out as it is read, so an update that arrives meanwhile stays
                // in mojioMap for the next sync.
                val mojio: Mojio = mojioMap.remove(mojioId) ?: continue
                // Deleted Mojios are written one by one. Others are collected into a single batch.
                if (mojio.deleted) {
                    AsyncWriterTask(app, mojio).execute()
                } else {
                    mojios.add(mojio)
                }

                if (debugMojioMap != null) {
                    var debugInfo: MutableList<Mojio>? = debugMojioMap!![mojioId]
                    if (debugInfo != null) {
                        // An empty list means no messages arrived since the last write, so nothing
                        // is saved.
                        if (debugInfo.isEmpty()) {
                            debugInfo = null
                        }
                        if (debugInfo != null) {
                            debugInfo.saveNetworkRequestResponseToDb(
                                    app,
                                    TAG,
                                    "Websocket",
                                    app.get<MojioClient>().environment.wsUrl
                            )
                            // A fresh list means each save covers only the messages since the
                            // previous write.
                            debugMojioMap?.put(mojioId, ArrayList())
                        }
                    }
                }
            }

            // All non-deleted Mojios go out in one DataResponse write.
            if (mojios.size > 0) {
                val dataResponse = DataResponse<Mojio>()
                dataResponse.data = mojios
                AsyncWriterTask(app, dataResponse).execute()
            }
        }

        override fun onResponse(text: String) {
            //Evaluate how often data comes through here
            if (app.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                Event.APP_REFRESH_DEVICES_EVENT.track(app.baseContext)
            }

            //parse JSON
            val mojio = app.get<Gson>().fromJson(text, Mojio::class.java)

            //add ID to a set so we later know which mojios to write in the incremental update
            mojioMap[mojio.id!!] = mojio
            updatedMojioIds.add(mojio.id)

            // Only ids seeded from the initial poll have a debug list, so messages for other ids
            // are not recorded.
            debugMojioMap?.also { it[mojio.id]?.also { it.add(mojio) } }
        }

        override fun onConnected(headers: Map<String, List<String>>) {
            // From here on, timer ticks write buffered updates instead of polling.
            connected = true
        }

        override fun onDisconnected() {
            connected = false
        }

        override fun onError(e: Exception) {
            // Errors are treated like a disconnect, so syncing falls back to polling.
            connected = false
        }
    }

    companion object {
        /**
         * Shared by the service and its nested callbacks for logging.
         */
        val TAG: String = MojioUpdateService::class.java.simpleName
    }
}
