/*
 * Loader callbacks that create an AppointmentsAggregationLoader and forward each finished list to
 * a listener, flagging whether it is the first delivery.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.Appointment
import java.util.ArrayList

internal class AppointmentsAggregationLoaderCallbacks (private val context: Context, private val listener: Listener)
    : LoaderManager.LoaderCallbacks<ArrayList<Appointment>> {

    companion object {

        fun newInstance(context: Context, listener: Listener): AppointmentsAggregationLoaderCallbacks {
            return AppointmentsAggregationLoaderCallbacks(context, listener)
        }
    }

    /**
     * Kept per callbacks instance, so a new instance reports its first result as a first load
     * again.
     */
    private var initialized = false

    override fun onCreateLoader(id: Int, args: Bundle?) = AppointmentsAggregationLoader(context)

    override fun onLoadFinished(loader: Loader<ArrayList<Appointment>>, data: ArrayList<Appointment>?) {
        // The flag is read before it is set, so only the first delivery passes isFirstLoad as
        // true.
        listener.onAppointmentsLoaded(data, !initialized)
        initialized = true
    }

    override fun onLoaderReset(loader: Loader<ArrayList<Appointment>>) = Unit

    interface Listener {

        fun onAppointmentsLoaded(appointments: ArrayList<Appointment>?, isFirstLoad: Boolean)
    }
}
