/*
 * Gives LoaderManager a timeline loader fixed to one vehicle and one time window, then sorts and
 * processes each result before handing it to a listener. The vehicle id and both timestamps are
 * set once through newInstance, because the constructor is private. They are echoed back with
 * every result, so the listener can tell which request a timeline belongs to. The id and args that
 * LoaderManager passes in are ignored.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.util.TimelineUtils

class CarTimelineLoaderCallbacks private constructor(
    private val context: Context,
    private val vehicleId: String,
    private val startTimestamp: Long,
    private val endTimestamp: Long,
    private val listener: CarTimelineLoaderCallbacks.Listener
) : LoaderManager.LoaderCallbacks<List<TimelineItem>> {

    private var initialized: Boolean = false

    companion object {
        fun newInstance(
            context: Context,
            vehicleId: String,
            startTimestamp: Long,
            endTimestamp: Long,
            listener: Listener
        ): CarTimelineLoaderCallbacks {
            return CarTimelineLoaderCallbacks(context, vehicleId, startTimestamp, endTimestamp, listener)
        }
    }

    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<List<TimelineItem>> {
        return TimeLineLoader(context,
            vehicleId,
            startTimestamp,
            endTimestamp
        )
    }

    /**
     * Sorting newest first by start time happens before TimelineUtils.processTimelineData, so
     * processing sees items in descending order. For example, starts 100, 300, 200 become 300,
     * 200, 100. isFirstLoad is true only on the first call for this instance.
     */
    override fun onLoadFinished(loader: Loader<List<TimelineItem>>, data: List<TimelineItem>) {
        val sortedDataDescending = data.sortedByDescending { it.startTimeAsLong }
        val processedData =
            TimelineUtils.processTimelineData(sortedDataDescending)
        listener.onLocationsLoaded(vehicleId, startTimestamp, endTimestamp, processedData, !initialized)
        initialized = true
    }

    override fun onLoaderReset(loader: Loader<List<TimelineItem>>) {
    }

    interface Listener {
        fun onLocationsLoaded(
            vehicleId: String,
            startTimestamp: Long,
            endTimestamp: Long,
            timeline: List<TimelineItem>,
            isFirstLoad: Boolean
        )
    }
}
