/*
 * Base loader that reloads when any observed content URI changes, delaying each reload by a
 * throttle. A change reaches Observer, which posts one delayed message to ThrottleHandler on a
 * thread shared by all instances; that handler calls onContentChanged to start a new load. The
 * last result is cached so a restarted loader can redeliver it at once.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.loader.content.AsyncTaskLoader
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.util.LocalTimeUtils
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class AbstractLoader<D>(context: Context, vararg uris: Uri) : AsyncTaskLoader<D>(context) {

    companion object {

        private const val WHAT_UPDATE = 0

        private val TAG = AbstractLoader::class.java.simpleName

        private val HANDLER_THREAD = HandlerThread(TAG, 5)

        private var MIN_THROTTLE_MS = 200L

        private var DEFAULT_THROTTLE_MS = 500L
    }

    private var data: D? = null

    private var observer: Observer? = null

    private var observerRegistered = false

    private val uris = HashSet<Uri>()

    /**
     * Delay between a detected change and the reload; it starts at DEFAULT_THROTTLE_MS and, while
     * autoThrottle is on, adapts to measured load times.
     */
    private var throttleMs = DEFAULT_THROTTLE_MS

    private var autoThrottle = true

    init {
        this.uris.addAll(uris)
    }

    override fun deliverResult(data: D?) {
        // Results arriving after reset are dropped; while stopped they are only cached, for
        // onStartLoading to redeliver.
        if (isReset) return

        this.data = data

        if (isStarted) {
            super.deliverResult(data)
        }
    }

    override fun onLoadInBackground(): D? {
        val startTime = LocalTimeUtils.getCurrentLocalTime(context)

        val data = super.onLoadInBackground()

        if (autoThrottle) {
            // With a throttle of 500 and a 100 ms load, the new throttle is (500 + 100) / 2 = 300;
            // a later 50 ms load gives 175, which is raised to the 200 ms floor.
            val elapsed = LocalTimeUtils.getCurrentLocalTime(context) - startTime
            // Average the previous throttle with the last load time, never going below the minimum
            throttleMs = Math.max((throttleMs + elapsed) / 2, MIN_THROTTLE_MS)

            Log.v(tag, "Load time was $elapsed ms, updated throttle to ${throttleMs}ms")
        }

        return data
    }

    override fun onStartLoading() {
        if (data != null) deliverResult(data)

        registerObserver()

        // Reload only when a change was flagged while stopped or nothing is cached yet.
        if (takeContentChanged() || data == null) forceLoad()
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    override fun onReset() {
        onStopLoading()

        data = null

        unregisterObserver()
    }

    private val tag: String
        get() = javaClass.simpleName

    fun register(vararg uris: Uri) {
        this.uris.addAll(uris)

        if (observerRegistered) registerObserver()
    }

    /**
     * The resolver drops this observer from every URI at once, so the remaining URIs are
     * registered again on a fresh Observer.
     */
    fun unregister(uri: Uri) {
        if (uris.remove(uri)) {
            if (observerRegistered) {
                unregisterObserver()
                registerObserver()
            }
        }
    }

    fun unregister() {
        unregisterObserver()
    }

    private fun registerObserver() {
        observerRegistered = true

        if (!HANDLER_THREAD.isAlive) HANDLER_THREAD.start()

        if (observer == null) observer = Observer(HANDLER_THREAD.looper, javaClass.simpleName)

        uris.forEach {
            context.contentResolver.registerContentObserver(it, true, observer!!)
        }
    }

    private fun unregisterObserver() {
        observerRegistered = false

        if (observer != null) {
            context.contentResolver.unregisterContentObserver(observer!!)
            observer = null
        }
    }

    /**
     * Does not call through to AsyncTaskLoader, so only the change-to-reload delay used by
     * Observer is set; the automatic throttle may later overwrite it.
     */
    override fun setUpdateThrottle(delayMs: Long) {
        this.throttleMs = delayMs
    }

    fun setAutomaticThrottle(enabled: Boolean) {
        this.autoThrottle = enabled
    }

    private inner class Observer(looper: Looper, private val logTag: String)
        : ContentObserver(null) {

        private val lock: AtomicBoolean = AtomicBoolean(false)

        private val handler: Handler = ThrottleHandler(looper, lock, this@AbstractLoader)

        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Only the first change sets the flag and schedules a reload; later changes that
            // arrive before the message runs are folded into it.
            if (lock.compareAndSet(false, true)) {
                Log.v(logTag, "Detected change on $uri, reloading after $throttleMs ms delay...")
                handler.sendEmptyMessageDelayed(WHAT_UPDATE, throttleMs)
            }
        }
    }

    private class ThrottleHandler(looper: Looper,
                                  private val lock: AtomicBoolean,
                                  loader: AbstractLoader<*>) : Handler(looper) {

        /**
         * Held weakly so a pending message on the shared thread does not keep a discarded loader
         * alive.
         */
        private val loaderRef: WeakReference<AbstractLoader<*>> = WeakReference(loader)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Cleared before reloading so that changes during the new load schedule another one.
            lock.set(false)

            val loader = loaderRef.get()

            if (loader != null) {
                Log.v(loader.tag, "Invoking ${loader.javaClass.simpleName}.onContentChanged()...")

                loader.onContentChanged()
            }
        }
    }
}
