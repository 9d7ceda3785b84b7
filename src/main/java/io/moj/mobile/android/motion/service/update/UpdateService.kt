/*
 * Runs a bound service that polls data on the main thread at an interval chosen by the attaching
 * activity, and forwards error codes to attached activities that implement NetworkErrorListener.
 * onCreate must run before anything else, because it creates the handler, both runnables and the
 * listener set, which the other methods dereference with !!. Unbinding schedules a delayed
 * stopSelf, and rebinding within that keep-alive window cancels it. Subclasses supply pollAll.
 */
package io.moj.mobile.android.motion.service.update

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.shared.GenericBinder
import io.moj.mobile.android.motion.service.shared.NetworkErrorListener
import java.lang.ref.WeakReference
import java.util.HashSet

abstract class UpdateService : Service(), UpdateServiceInterface {

    /**
     * Holds the service weakly so that a queued callback does not keep a destroyed service alive.
     * Each run polls and then reposts itself, so polling repeats until removeCallbacks is called.
     * The interval is mutable so that attach can retune this same instance.
     */
    private class SyncRunnable internal constructor(parent: UpdateService, internal var writingFrequencyMs: Int) : Runnable {
        private val parentRef: WeakReference<UpdateService> = WeakReference(parent)

        override fun run() {
            val parent = parentRef.get()
            if (parent != null) {
                /* Poll data from network */
                parent.pollAll()

                /* Repeat */
                parent.handler!!.postDelayed(this, writingFrequencyMs.toLong())
            }
        }
    }

    /**
     * Posted by onUnbind and removed by onRebind. The weak reference means it does nothing if the
     * service is already gone.
     */
    private class DelayedStopServiceRunnable internal constructor(parent: UpdateService) : Runnable {

        private val parentRef: WeakReference<UpdateService> = WeakReference(parent)

        override fun run() {
            val parent = parentRef.get()
            if (parent != null) {
                /* Destroy service itself */
                parent.stopSelf()
            }
        }

    }

    private val binder = GenericBinder(this)
    /**
     * A single instance is reused, so removeCallbacks in detach and onDestroy removes exactly the
     * runnable that was posted.
     */
    private var syncRunnable: SyncRunnable? = null
    private var delayedStopServiceRunnable: DelayedStopServiceRunnable? = null
    private var listeners: MutableSet<NetworkErrorListener>? = null

    private var handler: Handler? = null
    lateinit var app: App

    abstract fun pollAll()

    /**
     * The response code may be null. The listener set exists only between onCreate and onDestroy.
     */
    internal fun notifyListeners(responseCode: Int?) {
        for (listener in listeners!!) {
            listener.onUpdateError(responseCode)
        }
    }

    /**
     * Detaching first means repeated attach calls never stack two schedules. For example,
     * attach(a, 5000, false) polls first after 5000 ms and then every 5000 ms, while updateNow
     * adds an immediate poll.
     */
    override fun attach(activity: Activity, writingFrequencyMs: Int, updateNow: Boolean) {
        /* Just in case there's already some pending update, we should remove it */
        detach(activity)

        /* Setup update update according to given updating frequency */
        syncRunnable!!.writingFrequencyMs = writingFrequencyMs
        handler!!.postDelayed(syncRunnable, writingFrequencyMs.toLong())

        /* Update right now */
        if (updateNow) {
            pollAll()
        }

        if (activity is NetworkErrorListener) {
            listeners!!.add(activity)
        }
    }

    override fun detach(activity: Activity) {
        // Removes the shared schedule whichever activity detaches, not only the one that attached
        // it.
        handler!!.removeCallbacks(syncRunnable)

        if (activity is NetworkErrorListener) {
            listeners!!.remove(activity as NetworkErrorListener)
        }
    }

    override fun onCreate() {
        super.onCreate()

        app = applicationContext as App
        handler = Handler(Looper.getMainLooper())
        // Starts with Integer.MAX_VALUE, and attach overwrites the interval before posting it.
        syncRunnable = SyncRunnable(this, java.lang.Integer.MAX_VALUE)
        delayedStopServiceRunnable = DelayedStopServiceRunnable(this)
        listeners = HashSet()
    }

    override fun onDestroy() {
        super.onDestroy()

        handler!!.removeCallbacks(syncRunnable)
        // Any later call that uses handler!! after onDestroy throws.
        handler = null
        listeners!!.clear()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onRebind(intent: Intent) {
        // Cancels a pending delayed stop so the service keeps running for the returning client.
        handler!!.removeCallbacks(delayedStopServiceRunnable)
    }

    override fun onUnbind(intent: Intent): Boolean {
        /*
         * Wait some number of milliseconds prior to shutting down the service (in case binder
         * reconnects in the meantime, we don't want to stop the service completely)
         */
        handler!!.postDelayed(delayedStopServiceRunnable, resources.getInteger(R.integer.update_service_keep_alive_in_background_ms).toLong())

        /* Return false so that #onRebind() will be called on a later rebind */
        return false
    }

}
