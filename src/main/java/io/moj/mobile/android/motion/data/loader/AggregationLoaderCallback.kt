/*
 * Loader callbacks that load the VehicleAggregate rows matching a given Selection, sorted by date,
 * and pass each resulting list to a listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.module.utility.android.io.db.Selection

class AggregationLoaderCallback(private val context: Context,
                                private val aggregateSelection: Selection,
                                private val listener: Listener)
    : LoaderManager.LoaderCallbacks<List<VehicleAggregate>> {

    companion object {

        fun newInstance(context: Context, aggregateSelection: Selection, listener: Listener): AggregationLoaderCallback {
            return AggregationLoaderCallback(context, aggregateSelection, listener)
        }
    }

    /**
     * A new ListLoader is built on each call, ignoring id and args; the selection and the
     * ascending DATE order are fixed when the callback is constructed.
     */
    override fun onCreateLoader(id: Int, args: Bundle?) =
            ListLoader(context, VehicleAggregate::class.java)
                    .withSelection(aggregateSelection)
                    .withAscending(VehicleAggregate.DATE)

    override fun onLoadFinished(loader: Loader<List<VehicleAggregate>>, data: List<VehicleAggregate>?) =
            listener.onVehicleAggregateListLoaded(data)

    /**
     * Nothing is released on reset, so the listener keeps the last list it was given.
     */
    override fun onLoaderReset(loader: Loader<List<VehicleAggregate>>) = Unit

    interface Listener {

        fun onVehicleAggregateListLoaded(aggregations: List<VehicleAggregate>?)
    }
}
