/*
 * A bound Android service keeps stored vehicle data fresh while activities are attached. attach
 * posts SyncRunnable on a main-looper Handler, and it calls sync(false) again and again. sync
 * polls every vehicle over REST, or, while a WebSocket listener is connected, writes only the
 * vehicles that pushed updates. A successful poll may open the WebSocket, and it fetches the trip
 * of each vehicle that has a current trip. Unbinding schedules a delayed stopSelf that a rebind
 * cancels. onCreate must run before attach, detach or the bind callbacks, because they use the
 * handler, runnables and listener set with !! or lateinit.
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
import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.websocket.MojioWebSocketListener
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.AsyncWriterTask
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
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

internal class VehicleUpdateService : Service(), UpdateServiceInterface {

    private val binder = GenericBinder(this)

    lateinit var app: App

    /**
     * Read from a resource in onCreate; while false, wsListener stays null, so every sync falls
     * back to a full REST poll.
     */
    private var useWebSocket: Boolean = false
    /**
     * Main-looper handler, so the periodic sync and the delayed stop both run on the main thread.
     */
    private var handler: Handler? = null
    private lateinit var syncRunnable: SyncRunnable
    private lateinit var delayedStopServiceRunnable: DelayedStopServiceRunnable
    private var wsListener: VehicleWsListener? = null
    /**
     * A set, so attaching the same activity twice registers it once.
     */
    private var listeners: MutableSet<NetworkErrorListener>? = null

    /**
     * detach runs first, so only one SyncRunnable is ever pending; there is one shared frequency,
     * so the last attach sets it. Example: attach(a, 30000, true) syncs storage and does a full
     * sync now, then syncs every 30 s.
     */
    override fun attach(activity: Activity, writingFrequencyMs: Int, updateNow: Boolean) {
        detach(activity)

        syncRunnable.writingFrequencyMs = writingFrequencyMs
        handler!!.postDelayed(syncRunnable, writingFrequencyMs.toLong())
        if (updateNow) {
            syncVehicleStorage()
            sync(true)
        }

        if (activity is NetworkErrorListener) {
            listeners!!.add(activity)
        }
    }

    /**
     * Removes the single shared runnable, so after any detach no periodic sync runs until the next
     * attach, even if other activities are still registered.
     */
    override fun detach(activity: Activity) {
        handler!!.removeCallbacks(syncRunnable)

        if (activity is NetworkErrorListener) {
            listeners!!.remove(activity)
        }
    }

    /**
     * Dropping the listener makes sync(true) take the pollAll path, and a successful poll then
     * reconnects the WebSocket when useWebSocket is set.
     */
    override fun restart() {
        reconnectAllWebSocket()
    }

    override fun onCreate() {
        super.onCreate()

        app = applicationContext as App

        useWebSocket = resources.getBoolean(R.bool.update_service_use_websocket)

        handler = Handler(Looper.getMainLooper())

        // This frequency is replaced by attach before the runnable is first posted.
        syncRunnable = SyncRunnable(this, Int.MAX_VALUE)
        delayedStopServiceRunnable = DelayedStopServiceRunnable(this)

        listeners = HashSet()

        Log.v(TAG, "Service started")
    }

    override fun onDestroy() {
        super.onDestroy()

        disconnectAllWebSocket()

        handler!!.removeCallbacks(syncRunnable)
        handler = null

        listeners!!.clear()

        Log.v(TAG, "Service stopped")
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Cancels a pending stop queued by onUnbind, so a quick rebind keeps the service alive.
     */
    override fun onRebind(intent: Intent) {
        handler!!.removeCallbacks(delayedStopServiceRunnable)
    }

    /**
     * Returning true asks the system to call onRebind on later binds; the stop fires after the
     * keep-alive delay unless cancelled.
     */
    override fun onUnbind(intent: Intent): Boolean {
        handler!!.postDelayed(
            delayedStopServiceRunnable,
            resources.getInteger(R.integer.update_service_keep_alive_in_background_ms).toLong()
        )
        return true
    }

    /**
     * responseCode is the HTTP code of an unsuccessful poll, or null when the request failed
     * without a response.
     */
    internal fun notifyListeners(responseCode: Int?) {
        for (listener in listeners!!) {
            listener.onUpdateError(responseCode)
        }
    }

    private fun pollAll() {
        Log.v(TAG, "Polling for all vehicles")

        val callback = GetVehiclesDataPersistingCallback(
            baseContext,
            app,
            VehiclesCallback(this, app)
        )

        // Caps how many vehicles one poll returns, using the resource value.
        val query = Query().top(resources.getInteger(R.integer.update_service_vehicles_to_sync))
        app.get<MojioClient>().rest().getVehicles(query).enqueue(callback)
    }

    /**
     * Any old listener is removed first, and the new one is seeded with the polled vehicles. If
     * connecting throws IOException, wsListener stays set but not connected, so sync keeps
     * polling.
     */
    private fun connectAllToWebSocket(vehicleList: List<Vehicle>) {
        disconnectAllWebSocket()

        wsListener = VehicleWsListener(app, vehicleList)
        try {
            Log.v(TAG, "Connecting to WebSocket")
            app.get<MojioClient>().webSocket().getVehicles(wsListener!!)
        } catch (e: IOException) {
            Log.e(TAG, e.message)
        }
    }

    private fun disconnectAllWebSocket() {
        if (wsListener != null) {
            Log.v(TAG, "Disconnected from WebSocket")
            app.get<MojioClient>().webSocket().removeListener(wsListener!!)
            wsListener = null
        }
    }

    private fun reconnectAllWebSocket() {
        disconnectAllWebSocket()
        sync(true)
    }

    /**
     * With a connected socket, the trip of each pending vehicle is fetched before its data is
     * flushed; otherwise everything is re-polled.
     */
    private fun sync(updateAll: Boolean) {
        if (wsListener != null && wsListener!!.connected) {
            for (vehicleId in wsListener!!.updatedVehicleIds) {
                // An id whose vehicle was already written by an earlier sync is skipped.
                val vehicle = wsListener!!.vehicleMap[vehicleId] ?: continue
                if (vehicle.currentTrip != null) {
                    app.get<MojioClient>()
                        .restV3!!
                        .getVehicleTrip(vehicle.currentTrip!!)
                        .enqueue(DataPersistingCallback(app, TAG, "GetVehicleTrip"))
                }
            }

            wsListener!!.sync(updateAll)
        } else {
            pollAll()
        }
    }

    /**
     * Without a primary user id, no storage request is made.
     */
    private fun syncVehicleStorage() {
        val primaryUserId = Preference.PRIMARY_USER.getValue(this)

        if (primaryUserId != null) {
            app.get<MojioClient>()
                .storage()
                .getStorageValue(Resource.USER.path, primaryUserId, "Motion.Vehicles")
                .enqueue(StorageUpdateDataPersistingCallback(app, "Motion.Vehicles"))
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // The system won't recreate the service after it is killed.
        return START_NOT_STICKY
    }

    /**
     * Holds the service weakly and reposts itself after each run, so it repeats every
     * writingFrequencyMs until removeCallbacks runs or the service is collected.
     */
    private class SyncRunnable(parent: VehicleUpdateService, internal var writingFrequencyMs: Int) :
        Runnable {
        private val parentRef: WeakReference<VehicleUpdateService>

        init {
            this.parentRef = WeakReference(parent)
        }

        override fun run() {
            val service = parentRef.get()
            if (service != null) {
                service.sync(false)
                service.handler!!.postDelayed(this, writingFrequencyMs.toLong())
            }
        }
    }

    /**
     * Posted by onUnbind; it stops the service only if the service is still reachable.
     */
    private class DelayedStopServiceRunnable(parent: VehicleUpdateService) : Runnable {
        private val parentRef: WeakReference<VehicleUpdateService>

        init {
            this.parentRef = WeakReference(parent)
        }

        override fun run() {
            val service = parentRef.get()
            if (service != null) {
                service.stopSelf()
            }
        }
    }

    /**
     * Handles pollAll results. A success may reconnect the WebSocket and triggers trip fetches; an
     * HTTP error or a failure notifies the attached listeners.
     */
    private class VehiclesCallback(parent: VehicleUpdateService, val app: App) :
        LoggingCallback<ListResponse<Vehicle>>(app, TAG) {
        private val parentRef: WeakReference<VehicleUpdateService>

        init {
            this.parentRef = WeakReference(parent)
        }

        override fun onCallbackResponse(
            call: Call<ListResponse<Vehicle>>,
            response: Response<ListResponse<Vehicle>>
        ) {
            val service = parentRef.get()
            if (service != null) {
                if (response.isSuccessful) {
                    // Evaluate and track the refresh rate
                    if (service.baseContext.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                        Event.APP_REFRESH_VEHICLE_EVENT.track(service.baseContext)
                    }
                    if (service.useWebSocket) {
                        // Each successful poll replaces the listener, which drops its pending ids
                        // and cached vehicles.
                        service.connectAllToWebSocket(response.body()!!.data)
                    }
                    for (vehicle in response.body()!!.data) {
                        if (vehicle.currentTrip != null) {
                            app.get<MojioClient>()
                                .restV3!!
                                .getVehicleTrip(vehicle.currentTrip!!)
                                .enqueue(DataPersistingCallback(app, TAG, "GetVehicleTrip"))
                        }
                    }
                } else {
                    service.notifyListeners(response.code())
                }
            }
        }

        override fun onCallbackFailure(call: Call<ListResponse<Vehicle>>, t: Throwable) {
            val service = parentRef.get()
            if (service != null) {
                service.notifyListeners(null)
            }
        }
    }

    /**
     * Inner class, so sync(true) can call the service's pollAll. The set and maps are
     * ConcurrentHashMap-backed, so they can change while they are iterated without throwing
     * ConcurrentModificationException.
     */
    private inner class VehicleWsListener(private val app: App, vehicleList: List<Vehicle>) :
        MojioWebSocketListener() {
        /**
         * Set by the socket callbacks; sync reads it to choose between an incremental write and a
         * full poll.
         */
        internal var connected: Boolean = false
        internal var updatedVehicleIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
        internal var vehicleMap: MutableMap<String, Vehicle> = ConcurrentHashMap()
        // Raw WebSocket updates per vehicle, kept only when debug info is shown
        internal var debugVehicleMap: MutableMap<String, MutableList<Vehicle>>? = null

        /**
         * Debug lists are made only for vehicles in the initial list; updates for other ids get no
         * debug entry.
         */
        init {
            if (Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false)) {
                debugVehicleMap = ConcurrentHashMap()
            }

            for (vehicle in vehicleList) {
                vehicleMap[vehicle.id] = vehicle
                if (debugVehicleMap != null) {
                    debugVehicleMap!![vehicle.id] = mutableListOf()
                }
            }
        }

        internal fun sync(updateAll: Boolean) {
            if (updateAll) {
                this@VehicleUpdateService.pollAll()
                // On a full poll the pending ids are dropped, because the poll re-fetches every
                // vehicle.
                updatedVehicleIds.clear()
            } else {
                syncIncremental()
            }
        }

        /**
         * The pending ids are copied before they are removed, so an id added after the copy stays
         * pending. Example: pending {a, b}, c arrives after the copy, and c is written next sync.
         */
        private fun syncIncremental() {
            if (updatedVehicleIds.isNotEmpty()) {
                Log.v(TAG, "Update only changed vehicles in database")
                val ids: Set<String> = HashSet(updatedVehicleIds)
                updatedVehicleIds.removeAll(ids)
                batchWrite(ids)
            }
        }

        /**
         * Deleted vehicles are written one at a time, and the rest are written together as one
         * DataResponse.
         */
        private fun batchWrite(vehicleIdList: Set<String>) {
            val vehicles = mutableListOf<Vehicle>()

            for (vehicleId in vehicleIdList) {
                // The entry is taken out as it is read, so an update that arrives meanwhile stays
                // in vehicleMap for the next sync.
                val vehicle = vehicleMap.remove(vehicleId) ?: continue

                if (vehicle.deleted) {
                    AsyncWriterTask(app, vehicle).execute()
                } else {
                    vehicles.add(vehicle)
                }

                if (debugVehicleMap != null) {
                    val responses = debugVehicleMap!![vehicleId]
                    // Only a non-empty list of recorded updates is saved.
                    val saveToDb =
                        if (responses?.isNullOrEmpty() == true) null else responses

                    if (saveToDb != null) {
                        saveToDb.saveNetworkRequestResponseToDb(
                            app,
                            Companion.TAG,
                            "Websocket",
                            app.get<MojioClient>().environment.wsUrl
                        )
                        // Resets the list so each recorded update is saved once.
                        debugVehicleMap!![vehicleId] = mutableListOf()
                    }
                }
            }

            // If every vehicle was deleted or missing, no batch write is started.
            if (vehicles.size > 0) {
                val vehicleResponse = DataResponse<Vehicle>()
                vehicleResponse.data = vehicles
                AsyncWriterTask(app, vehicleResponse).execute()
            }
        }

        /**
         * Each message is parsed as a full Vehicle and replaces the cached one, so only the latest
         * update per id is written. Example: two updates for vehicle a between syncs leads to one
         * write of the second.
         */
        override fun onResponse(text: String) {
            if (app.baseContext.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                Event.APP_REFRESH_VEHICLE_EVENT.track(app.baseContext)
            }

            val vehicle = app.get<Gson>().fromJson(text, Vehicle::class.java)

            vehicleMap[vehicle.id] = vehicle
            updatedVehicleIds.add(vehicle.id)

            if (debugVehicleMap != null) {
                val vehicleList = debugVehicleMap!![vehicle.id]
                vehicleList?.add(vehicle)
            }
        }

        override fun onConnected(headers: Map<String, List<String>>) {
            connected = true
        }

        override fun onDisconnected() {
            connected = false
        }

        /**
         * An error counts as a disconnect, so the next sync falls back to polling.
         */
        override fun onError(e: Exception) {
            connected = false
        }
    }

    companion object {
        val TAG: String = VehicleUpdateService::class.java.simpleName
    }
}
