package io.moj.mobile.android.motion.ui.shared.camera

import android.content.Context
import android.net.Uri
import android.os.AsyncTask

import io.moj.mobile.module.utility.android.io.file.FileUtils

import java.lang.ref.WeakReference

/**
 * This AsyncTask saves an image data to storage.
 *
 * This was created in order to save image to the storage on a background thread.
 */
class SaveImageAsyncTask(context: Context, listener: OnImageReadyListener, private val filename: String) :
    AsyncTask<ByteArray, Void, Uri?>() {

    /**
     * Held weakly so a task still running does not keep the context alive; if it is gone the save
     * is skipped.
     */
    private val parentRef = WeakReference(context)

    private val listenerRef = WeakReference(listener)

    override fun doInBackground(vararg params: ByteArray?): Uri? {
        // A null result means the context was released, no bytes were passed, or the save returned
        // null.
        parentRef.get()?.let {
            if (params.isNotEmpty()) {
                return FileUtils.saveFile(it, filename, params[0]!!)
            }
        }
        return null
    }

    /**
     * Runs on the main thread; the listener is skipped if it has been released.
     */
    override fun onPostExecute(result: Uri?) {
        listenerRef.get()?.onImageReady(result)
    }

    /**
     * This listener is used to pass the saved image Uri (Uri) callback from SaveImageAsyncTask
     */
    interface OnImageReadyListener {
        /**
         * @param result The Uri of the saved image.
         */
        fun onImageReady(result: Uri?)
    }
}
