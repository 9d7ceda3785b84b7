/*
 * Wraps a content URI in a cold Flow that reloads its entity whenever the provider reports a
 * change at that URI or below it. All observers share one background HandlerThread, started on the
 * first call, and change callbacks and their reloads run on it. The observer is unregistered when
 * the collector stops.
 */
package io.moj.mobile.android.motion.migration.data

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

private val handlerThread = HandlerThread("ObservableContentThread", 5)

fun <Entity> getObservableContent(contentResolver : ContentResolver, uri: Uri, emitInitialContent : Boolean = false, loadContent: () -> Entity?) : Flow<Entity?> {
    if (!handlerThread.isAlive) {
        handlerThread.start()
    }
    return callbackFlow {
        val handler = Handler(handlerThread.looper)
        val observer: ContentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                offer(loadContent())
            }
        }

        contentResolver.registerContentObserver(uri, true, observer)
        if (emitInitialContent)
            // This initial load runs in the collecting coroutine, not on the handler thread.
            offer(loadContent())
        awaitClose {
            contentResolver.unregisterContentObserver(observer)
        }
    }
}
