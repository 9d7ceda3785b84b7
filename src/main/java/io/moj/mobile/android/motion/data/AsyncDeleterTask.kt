/*
 * Deletes the records of one class that match a selection, off the main thread via AsyncTask,
 * using the app's Koin-provided DataPersistenceManager.
 */
package io.moj.mobile.android.motion.data

import android.os.AsyncTask

import io.moj.mobile.android.motion.App

import org.koin.android.ext.android.get

open class AsyncDeleterTask<T>(private val app: App?,
                               private val clazz: Class<T>?,
                               private val selection: String?,
                               private val selectionArgs: Array<String>?) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        (clazz?.takeIf { selection != null && selectionArgs != null }?.let {
            app?.get<DataPersistenceManager>()
        })?.let { manager ->
            manager.delete(clazz!!, selection!!, selectionArgs!!)
        }

        return null
    }
}
