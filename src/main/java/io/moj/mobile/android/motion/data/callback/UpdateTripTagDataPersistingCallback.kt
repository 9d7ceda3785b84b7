/*
 * Refreshes a trip's local copy after a tag-update request succeeds, then passes the original
 * result on to an optional wrapped callback. When the response succeeds with a body, a background
 * task fetches the trip again by tripId and writes it through DataPersistenceManager. The task
 * then copies the fetched trip's tags onto the matching local timeline item. Only after that task
 * finishes is the wrapped callback told. Errors, empty bodies and failures skip the refresh and
 * are forwarded at once.
 */
package io.moj.mobile.android.motion.data.callback

import android.os.AsyncTask
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.DataPersistenceManager
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.extension.updateTimelineTagsForTrip
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

open class UpdateTripTagDataPersistingCallback<T> constructor(
        private val app: App,
        private val vehicleId: String,
        private val tripId: String,
        private val wrapped: LoggingCallback<T>?)
    : LoggingCallback<T>(app.baseContext, null) {

    companion object {
        private val TAG = UpdateTripTagDataPersistingCallback::class.java.simpleName

        private const val SELECTION = "refId = ?"
    }

    /**
     * Server time is synced from every response first. An error or a null body goes straight to
     * the wrapped callback with no refresh.
     */
    override fun onCallbackResponse(call: Call<T>, response: Response<T>) {
        LocalTimeUtils.synchronizeServerTime(app, response)

        if (response.isSuccessful && response.body() != null) {
            UpdateResponseTask(call, response).execute(response.body())
        } else {
            callThrough(call, response)
        }
    }

    override fun onCallbackFailure(call: Call<T>, t: Throwable) {
        wrapped?.onFailure(call, t)
    }

    /**
     * With no wrapped callback the result is simply dropped.
     */
    private fun callThrough(call: Call<T>, response: Response<T>) {
        wrapped?.onResponse(call, response)
    }

    private inner class UpdateResponseTask(
            private val call: Call<T>,
            private val response: Response<T>) : AsyncTask<T, Void, Void>() {
        /**
         * The values passed to execute are never read; the trip is fetched again by id. This local
         * response shadows the task's field, so the wrapped callback later gets the original
         * response. On IOException the work stops quietly, but onPostExecute still forwards.
         */
        override fun doInBackground(vararg ts: T): Void? {
            val response = try {
                app.get<MojioClient>().restV3!!.getVehicleTrip(tripId).execute()
            } catch (e: IOException) {
                return null
            }
            if (response.isSuccessful) {
                response.body()?.let { trip ->
                    app.get<DataPersistenceManager>().write(trip)
                    // Update the tags
                    val cup = app.get<ProviderCompartment>()
                    // Finds the timeline item whose refId equals tripId. If none exists, the
                    // fetched trip is still written but no tags change.
                    val localTrip = cup.query(ContentUri.forEntity(TimelineItem::class.java), TimelineItem::class.java)
                            .withSelection(SELECTION, tripId)
                            .get()
                    localTrip?.let {
                        it.updateTimelineTagsForTrip(trip.tags)
                        cup.put(ContentUri.forEntity(TimelineItem::class.java), localTrip)
                    }
                }
            }
            return null
        }

        /**
         * This runs after every return path of doInBackground, so the local write is attempted
         * before the wrapped callback hears of the update.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            callThrough(call, response)
        }


    }

}
