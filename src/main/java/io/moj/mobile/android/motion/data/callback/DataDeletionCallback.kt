/*
 * After a delete request, removes the matching local row of type U by Id, and only then forwards
 * the response to an optional wrapped callback. Failed HTTP responses are forwarded at once
 * without touching local data. Network failures are logged and passed on. The local delete runs in
 * an AsyncDeleterTask, and its onPostExecute triggers the forward.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.AsyncDeleterTask
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.module.utility.android.io.db.Selection

import retrofit2.Call
import retrofit2.Response

class DataDeletionCallback<T, U>(private val app: App,
                                 private val clazz: Class<U>,
                                 private val id: String,
                                 private val wrapped: LoggingCallback<T>?) :
        LoggingCallback<T>(app.baseContext, null) {
    companion object {
        private val TAG = DataDeletionCallback::class.java.simpleName
    }

    override fun onCallbackResponse(call: Call<T>, response: Response<T>) {
        // Server time is synced from every response, whether it succeeded or not.
        LocalTimeUtils.synchronizeServerTime(app, response)
        if (!response.isSuccessful) {
            callThrough(call, response)
        } else {
            // Deleting before forwarding means the wrapped callback sees local data that already
            // matches the server.
            LocalAsyncDeleterTask(call, response, clazz, Selection.equals("Id"), arrayOf(id)).execute()
        }
    }

    override fun onCallbackFailure(call: Call<T>, t: Throwable) {
        Log.e(TAG, "Failure deleting data: ${call.request()}", t)
        wrapped?.onFailure(call, t)
    }

    private inner class LocalAsyncDeleterTask(
            private val call: Call<T>,
            private val response: Response<T>,
            clazz: Class<U>, selection: String,
            selectionArgs: Array<String>) :
            AsyncDeleterTask<U>(app, clazz, selection, selectionArgs) {
        override fun onPostExecute(aVoid: Void?) {
            // super runs first so the deleter's own completion work finishes before the wrapped
            // callback is told.
            super.onPostExecute(aVoid)
            callThrough(call, response)
        }
    }

    private fun callThrough(call: Call<T>, response: Response<T>) {
        wrapped?.onResponse(call, response)
    }
}
