/*
 * Starts and binds the two update services, then passes activity attach, detach and restart calls
 * to whichever of them have finished binding. start must run first, because it fills
 * serviceConnections, which every other method reads. stop unbinds every connection and empties
 * that map. Attach requests are queued as runnables on a main-thread handler. Each one polls every
 * 200 ms until its connection holds a service, and each service class keeps at most one queued
 * runnable.
 */
package io.moj.mobile.android.motion.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import io.moj.mobile.android.motion.service.shared.GenericServiceConnection
import io.moj.mobile.android.motion.service.update.MojioUpdateService
import io.moj.mobile.android.motion.service.update.UpdateServiceInterface
import io.moj.mobile.android.motion.service.update.VehicleUpdateService

class UpdateServiceManager(private val context: Context) {

    companion object {
        private val TAG = UpdateServiceManager::class.java.simpleName
    }

    /**
     * A HashSet, so start and attachAll visit the two service classes in no fixed order.
     */
    private val services = hashSetOf<Class<out UpdateServiceInterface>>(
        VehicleUpdateService::class.java,
        MojioUpdateService::class.java
    )

    /**
     * Filled by start and emptied by stop; when a service class has no entry here, a queued attach
     * runnable ends without attaching.
     */
    private val serviceConnections = HashMap<Class<out UpdateServiceInterface>, GenericServiceConnection<UpdateServiceInterface>>()
    /**
     * Keeps the latest attach runnable for each service class, so a new attach call can cancel the
     * earlier one before it runs or reposts.
     */
    private val serviceRunnables = HashMap<Class<out UpdateServiceInterface>, Runnable?>()
    private val handler = Handler(Looper.getMainLooper())


    fun start() {
        services.forEach { updateService ->
            Intent(context, updateService).apply {
                context.startService(this)
            }.apply {
                val connection = GenericServiceConnection<UpdateServiceInterface>(TAG)
                serviceConnections[updateService] = connection
                context.bindService(this, connection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    fun stop() {
        serviceConnections.values.forEach {
            context.unbindService(it)
        }

        serviceConnections.clear()
    }

    fun attachVehicleListener(activity: Activity, writingFrequencyMs: Int, updateAll: Boolean) {
        attachListener(VehicleUpdateService::class.java, activity, writingFrequencyMs, updateAll)
    }

    fun attachMojioListener(activity: Activity, writingFrequencyMs: Int, updateAll: Boolean) {
        attachListener(MojioUpdateService::class.java, activity, writingFrequencyMs, updateAll)
    }

    private fun attachListener(serviceInterface: Class<out UpdateServiceInterface>, activity: Activity, writingFrequencyMs: Int, updateAll: Boolean) {
        // Cancelling first means two attach calls made before the first runnable runs lead to one
        // attach, using the second call's arguments.
        if (serviceRunnables[serviceInterface] != null)
            handler.removeCallbacks(serviceRunnables[serviceInterface]!!)

        serviceRunnables[serviceInterface] = object : Runnable {
            override fun run() {
                // Retries until the bound service becomes available; does nothing if not bound at all
                val connection = serviceConnections[serviceInterface] ?: return
                connection.service?.let {
                    it.attach(activity, writingFrequencyMs, updateAll)
                } ?: handler.postDelayed(this, 200)
            }

        }

        handler.post(serviceRunnables[serviceInterface]!!)
    }

    fun attachAll(activity: Activity, writingFrequencyMs: Int = Int.MAX_VALUE, updateAll: Boolean = false) {
        services.forEach {
            attachListener(it, activity, writingFrequencyMs, updateAll)
        }
    }

    /**
     * Reaches only services whose binding has completed; a null service is skipped without error.
     */
    fun detachAll(activity: Activity) {
        serviceConnections.values.forEach {
            it.service?.detach(activity)
        }
    }

    fun restart() {
        serviceConnections.values.forEach {
            it.service?.restart()
        }
    }

}
