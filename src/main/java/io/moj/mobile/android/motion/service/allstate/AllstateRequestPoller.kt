/*
 * Periodically requests the Allstate services for one request ID and persists the response.
 * Construction starts polling immediately on a single-thread scheduled executor. The inner
 * runnable holds the ID used on each run, so updateServiceRequestId changes later requests without
 * rescheduling, and cancel interrupts the task and shuts the executor down.
 */
package io.moj.mobile.android.motion.service.allstate

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AllStateDataPersistingCallback
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.extension.getTAG
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.getKoin

/**
 * Polls REST for active [Service] entries matching provided service request ID.
 */
class AllstateRequestPoller(
    private val allstateRequestId: String,
    period: Long,
    private val context: Context
) {

    private var executor: ScheduledExecutorService? = null
    private var allstateRequestPollingRunnable: AllstateRequestPollingRunnable? = null
    private var future: Future<*>? = null

    init {
        schedule(allstateRequestId, period)
    }

    private fun schedule(allstateRequestId: String, period: Long) {
        executor = Executors.newScheduledThreadPool(1)
        allstateRequestPollingRunnable = AllstateRequestPollingRunnable(allstateRequestId, context)
        // At a fixed rate with a period of 30, runs start at 30s, 60s, 90s and so on. A run that
        // overruns delays the next one rather than overlapping it.
        future = executor!!.scheduleAtFixedRate(allstateRequestPollingRunnable!!, period, period, TimeUnit.SECONDS)
    }

    /**
     * After cancel the poller cannot restart, because schedule runs only from init, so a new
     * instance is needed.
     */
    fun cancel() {
        future!!.cancel(true)
        executor!!.shutdown()
    }

    /**
     * Returns the ID given at construction, because updateServiceRequestId changes only the
     * runnable's copy.
     */
    fun getAllstateRequestId(): String {
        return allstateRequestId
    }

    fun updateServiceRequestId(id: String) {
        allstateRequestPollingRunnable!!.setAllstateRequestId(id)
    }

    private class AllstateRequestPollingRunnable(
        private var allstateRequestId: String?,
        private val context: Context
    ) : Runnable {
        override fun run() {
            Log.d(getTAG(), "Polling allstate request with id: $allstateRequestId...")
            val mojioClient = context.getApp().getKoin().get<MojioClient>()
            val allstateRequestResponseCall = mojioClient.allstateApi?.getServices(allstateRequestId)
            // enqueue is asynchronous, so run returns before the response arrives, and the
            // callback persists it with the response class given to withDelete.
            allstateRequestResponseCall!!.enqueue(
                AllStateDataPersistingCallback(
                    context.getApp(),
                    getTAG()
                ).withDelete(AllstateActiveRequestResponse::class.java)
            )
        }

        internal fun setAllstateRequestId(allstateRequestId: String) {
            this.allstateRequestId = allstateRequestId
        }
    }

    companion object {
        private val TAG = AllstateRequestPoller::class.java.simpleName
    }
}
