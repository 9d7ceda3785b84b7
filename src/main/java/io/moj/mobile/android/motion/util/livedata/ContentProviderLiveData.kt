/*
 * Exposes a content provider query as LiveData and reloads it when any watched URI changes. While
 * active, an inner ContentObserver gets change notices; an AtomicBoolean lock lets only the first
 * change in each throttle window schedule a delayed message on a shared HandlerThread.
 * ThrottleHandler then clears the lock and calls onChanged, which posts a fresh query result.
 * Subclasses supply the query, and forEntity builds one for a single entity type with a selection.
 */
package io.moj.mobile.android.motion.util.livedata

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import androidx.lifecycle.MutableLiveData

import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.android.motion.data.util.ContentUri

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import nl.qbusict.cupboard.ProviderCompartment

abstract class ContentProviderLiveData<T>(
    protected val contentResolver: ContentResolver,
    vararg uris: Uri
) : MutableLiveData<T>() {

    companion object {

        private const val WHAT_UPDATE = 0

        /**
         * Shared by every instance and started on the first activation that finds it not alive.
         */
        private val HANDLER_THREAD = HandlerThread(TAG, 5)

        fun <T> forEntity(
            contentResolver: ContentResolver,
            provider: ProviderCompartment,
            modelClass: Class<T>,
            selection: String?,
            vararg selectionArgs: String
        ): ContentProviderLiveData<T> {
            return object : ContentProviderLiveData<T>(contentResolver, ContentUri.forEntity(modelClass)) {
                override fun getContentProviderValue(): T {
                    return provider.query(ContentUri.forEntity(modelClass), modelClass)
                        .withSelection(selection, *selectionArgs)
                        .get()
                }
            }
        }

    }

    private val uris: Set<Uri> = setOf(*uris)

    lateinit var observer: ContentObserver

    /**
     * Changes inside this window collapse into one reload; zero or less reloads at once, on the
     * thread that delivers the change.
     */
    protected open val throttleMs: Long = 500

    abstract fun getContentProviderValue(): T?

    override fun onActive() {
        // Loads eagerly only while no value is set; the query runs on the calling thread and
        // postValue delivers it asynchronously.
        if (value == null) {
            postValue(getContentProviderValue())
        }
        if (!HANDLER_THREAD.isAlive) {
            HANDLER_THREAD.start()
        }
        // Each activation makes a new observer with its own lock, replacing the one onInactive
        // unregisters.
        val observer = Observer(HANDLER_THREAD.looper, TAG)
        uris.forEach {
            contentResolver.registerContentObserver(it, true, observer)
        }
        this.observer = observer
    }

    override fun onInactive() {
        contentResolver.unregisterContentObserver(observer)
    }

    fun onChanged() {
        postValue(getContentProviderValue())
    }

    // Releases the throttle lock and reloads the value, if the live data is still alive.
    private class ThrottleHandler(
        looper: Looper,
        private val lock: AtomicBoolean,
        contentProviderLiveData: ContentProviderLiveData<*>
    ) : Handler(looper) {

        private val liveDataRef: WeakReference<ContentProviderLiveData<*>> = WeakReference(contentProviderLiveData)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The lock clears before the reload, so a change during the query schedules another
            // reload instead of being dropped.
            lock.set(false)
            Log.v(TAG, "Invoking \n.onContentChanged()...")
            // The weak reference keeps a pending message from holding the LiveData; once it is
            // collected, the reload is skipped.
            liveDataRef.get()?.onChanged()
        }
    }

    // Schedules at most one reload per throttle period, no matter how many changes arrive.
    private inner class Observer(looper: Looper, private val logTag: String) : ContentObserver(null) {

        private val lock = AtomicBoolean(false)

        private val handler: Handler = ThrottleHandler(looper, lock, this@ContentProviderLiveData)

        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // With 500 ms, changes at 0, 100 and 400 ms give one reload near 500 ms; a change at
            // 600 ms schedules the next.
            if (lock.compareAndSet(false, true)) {
                Log.v(logTag, "Detected change on $uri, reloading after $throttleMs ms delay...")
                if (throttleMs > 0) {
                    handler.sendEmptyMessageDelayed(WHAT_UPDATE, throttleMs)
                } else {
                    handler.handleMessage(Message())
                }
            }
        }
    }
}
