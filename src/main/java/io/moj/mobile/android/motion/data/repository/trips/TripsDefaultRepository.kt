/*
 * Serves trip data by two routes: suspend network calls on MotionV3Api, each awaited with an
 * EmptyCallback labelled by this class's simple name and an action string, and anonymous
 * ContentProviderLiveData views over locally stored trips. The local views are built on the Trip
 * entity URI and read through the App data manager, filtered by one of two selection clauses. Only
 * getTrip wraps its callback in DataPersistingCallback.
 */
package io.moj.mobile.android.motion.data.repository.trips

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.api.MotionV3Api
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.model.timeline.ExportTripParameters
import io.moj.mobile.android.motion.data.model.timeline.TripDetails
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.error.TripDetailsUpdateError
import io.moj.mobile.android.motion.util.extension.await
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

class TripsDefaultRepository(
  private val app: App,
  private val mojioRestV3Api: MotionV3Api
) : TripsRepository {

  /**
   * Single-placeholder clause; getCachedTrips binds vehicleId to the question mark, so one
   * vehicle's stored trips are selected.
   */
  private val tripsSelectionString = "VehicleId = ? "
  /**
   * Bound to tripId in getStoredTrip to select a single stored trip.
   */
  private val tripSelectionString = "Id = ? "

  override fun getCachedTrips(vehicleId: String): ContentProviderLiveData<List<Trip>> {
    // The anonymous subclass gets the content resolver and the Trip entity URI;
    // getContentProviderValue supplies the value it holds.
    return object : ContentProviderLiveData<List<Trip>>(
        app.applicationContext.contentResolver,
        *arrayOf(ContentUri.forEntity(Trip::class.java))
    ) {
      override fun getContentProviderValue(): List<Trip> {
        // The application context is cast to App to reach getDataManager, so a non-App context
        // would throw ClassCastException; the result is every matching row, or an empty list when
        // the vehicle has none.
        return app.applicationContext.applicationContext.let(App::class.java::cast)
            .getDataManager()
            .withContext(this@TripsDefaultRepository.app.applicationContext)
            .query(
                ContentUri.forEntity(Trip::class.java),
                Trip::class.java
            )
            .withSelection(tripsSelectionString, vehicleId)
            .list()
      }
    }
  }

  override suspend fun patchTripDetails(tripId: String, details: TripDetails) {
    // This is the only call here that passes an errorDescriptionClass, TripDetailsUpdateError;
    // nothing is returned on success.
    mojioRestV3Api.patchTripDetails(tripId, details)
        .await(
            callbackToWrap = EmptyCallback(
                app = app,
                tag = javaClass.simpleName,
                action = "PatchTripDetails"
            ),
            errorDescriptionClass = TripDetailsUpdateError::class.java
        )
  }

  override suspend fun exportTripsHistory(exportTripParameters: ExportTripParameters) {
    mojioRestV3Api.exportTrip(exportTripParameters)
        .await(
            callbackToWrap = EmptyCallback(
                app = app,
                tag = javaClass.simpleName,
                action = "ExportTrip"
            )
        )
  }

  override suspend fun getTrip(tripId: String): Trip {
    // EmptyCallback is wrapped by DataPersistingCallback before awaiting, unlike every other
    // network call in this class.
    return mojioRestV3Api.getVehicleTrip(tripId)
        .await(
            callbackToWrap = DataPersistingCallback.wrap(
                app,
                EmptyCallback(
                    app = app,
                    tag = javaClass.simpleName,
                    action = "GetTrip"
                )
            )
        )
  }

  override suspend fun getTrips(
    vehicleId: String,
    from: String?,
    to: String?,
    tags: List<String>,
    completed: Boolean,
    limit: Int,
    offset: Int,
    includeCount: Boolean
  ): List<Trip> {
    // Tags go to the API as an array; only the response's data list is returned, so other response
    // fields are dropped.
    return mojioRestV3Api.getTrips(vehicleId, from, to, tags.toTypedArray(), completed, limit, offset, includeCount)
        .await(
            callbackToWrap = EmptyCallback(
                app = app,
                tag = javaClass.simpleName,
                action = "GetTrips"
            )
        )
        .data
  }

  override suspend fun getStoredTrip(tripId: String): ContentProviderLiveData<Trip> {
    return object : ContentProviderLiveData<Trip>(
      app.applicationContext.contentResolver,
      *arrayOf(ContentUri.forEntity(Trip::class.java))
    ) {
      override fun getContentProviderValue(): Trip? {
        // firstOrNull yields null when no stored row has this id, which is why the override
        // returns Trip?.
        return app.applicationContext.applicationContext.let(App::class.java::cast)
          .getDataManager()
          .withContext(this@TripsDefaultRepository.app.applicationContext)
          .query(
            ContentUri.forEntity(Trip::class.java),
            Trip::class.java
          )
          .withSelection(tripSelectionString, tripId)
          .list()
          .firstOrNull()
      }
    }
  }
}
