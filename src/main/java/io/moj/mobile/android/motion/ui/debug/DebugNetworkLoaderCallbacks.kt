/*
 * Bridges LoaderManager callbacks to a listener: the loader it creates queries
 * NetworkRequestResponse records ordered by timestamp, newest first, and each finished load is
 * passed on unchanged, possibly null, to the listener.
 */
package io.moj.mobile.android.motion.ui.debug

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.NetworkRequestResponse

internal class DebugNetworkLoaderCallbacks(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<List<NetworkRequestResponse>> {

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<NetworkRequestResponse>> {
        return ListLoader(context, NetworkRequestResponse::class.java).withDescending("timestamp")
    }

    override fun onLoadFinished(loader: Loader<List<NetworkRequestResponse>>, data: List<NetworkRequestResponse>?) {
        listener.onDataLoaded(data)
    }

    /**
     * Reset does nothing, so the listener keeps whatever list it last received.
     */
    override fun onLoaderReset(loader: Loader<List<NetworkRequestResponse>>) {
    }

    interface Listener {
        fun onDataLoaded(data: List<NetworkRequestResponse>?)
    }
}
