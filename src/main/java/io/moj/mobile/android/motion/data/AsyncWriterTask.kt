/*
 * Writes one object through DataPersistenceManager off the main thread via AsyncTask, with the
 * manager given directly or taken from the app's Koin container; a null manager, as from a null
 * app, skips the write.
 */
package io.moj.mobile.android.motion.data

import android.os.AsyncTask

import io.moj.mobile.android.motion.App

import org.koin.android.ext.android.get

class AsyncWriterTask(private val dataPersistenceManager: DataPersistenceManager?,
                      private val data: Any) : AsyncTask<Void, Void, Void>() {

    constructor(app: App?, data: Any) : this(
            app?.get<DataPersistenceManager>(),
            data)

    override fun doInBackground(vararg params: Void?): Void? {
        dataPersistenceManager?.write(data)
        return null
    }

}
