/*
 * Connects a loader to DebugAnalyticsFragment. onCreateLoader builds a ListLoader over
 * AnalyticEvent sorted descending by timestamp. Each finished load is forwarded unchanged to the
 * Listener, even when it is null.
 */
package io.moj.mobile.android.motion.ui.debug

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.AnalyticEvent

/**
 * Loader callbacks for [DebugAnalyticsFragment].
 */
class DebugAnalyticsLoaderCallbacks(
    private val context: Context,
    private val listener: Listener
) : LoaderManager.LoaderCallbacks<List<AnalyticEvent>> {

    interface Listener {
        fun onDataLoaded(data: List<AnalyticEvent>?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<AnalyticEvent>> {
        return ListLoader(context, AnalyticEvent::class.java)
            .withDescending("timestamp")
    }

    override fun onLoadFinished(loader: Loader<List<AnalyticEvent>>, data: List<AnalyticEvent>?) {
        listener.onDataLoaded(data)
    }

    /**
     * No reference to loader data is held here, so there is nothing to clear on reset.
     */
    override fun onLoaderReset(loader: Loader<List<AnalyticEvent>>) {
        // do nothing
    }
}
