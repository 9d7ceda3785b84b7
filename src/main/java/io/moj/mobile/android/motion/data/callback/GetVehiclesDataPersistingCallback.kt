/*
 * Syncs the locally stored vehicles with a vehicle-list response and fills in missing street
 * addresses before the list is passed on. onTransform hands the response through unchanged.
 * onBackground does the work when a context is present: it deletes stored vehicles whose ids are
 * missing from the response and collects DTCs for each returned vehicle. For offline vehicles that
 * have a location but no formatted address, it copies the address from the stored vehicle with the
 * same id and location timestamp, or else reverse-geocodes the coordinates. Vehicles are changed
 * in place, so the list returned is the same object that came in.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.Address
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.collectDTCs
import io.moj.mobile.module.utility.android.location.AndroidGeocoder
import io.moj.mobile.module.utility.android.validation.SanityUtils
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get
import java.io.IOException
import java.util.Locale

class GetVehiclesDataPersistingCallback(
    val context: Context?,
    app: App,
    callback: LoggingCallback<ListResponse<Vehicle>>
) : DataCallback<ListResponse<Vehicle>, ListResponse<Vehicle>>(app, callback, true) {

    /**
     * No conversion is done because the response type and the handled type are the same
     * ListResponse.
     */
    override fun onTransform(data: ListResponse<Vehicle>) = data

    /**
     * Without a context the data is returned untouched, since DTC collection, state lookup and
     * geocoding all take one.
     */
    override fun onBackground(data: ListResponse<Vehicle>): ListResponse<Vehicle> {
        if (context == null) {
            return data
        }
        val vehicles = data.data
        // The content-provider compartment comes from the Koin container reached through app.
        val db: ProviderCompartment = app.get()
        // The stored list is read once, before any deletes; the later address lookup searches this
        // snapshot, and deleted vehicles can never match there because their ids are not in the
        // response.
        val dbVehicles = db.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list()
        // remove locally stored vehicles that are no longer returned by the server
        for (dbVehicle in dbVehicles.filter { db -> vehicles.none { it.id == db.id } }) {
            // Inside the filter, db names the stored vehicle and shadows the compartment. Example:
            // stored ids A, B, C against response ids A, C deletes only B.
            db.delete(ContentUri.forEntityItem(Vehicle::class.java, dbVehicle.id), dbVehicle)
        }
        vehicles.forEach { vehicle ->
            vehicle.collectDTCs(context)
            val vehicleState = VehicleState.fromVehicle(context, vehicle)
            // Only offline vehicles with a location that SanityUtils.isNull does not flag and an
            // empty or missing formatted address are enriched; all other vehicles keep whatever
            // the server sent.
            if (vehicleState == VehicleState.OFFLINE && vehicle.location?.address?.formattedAddress.isNullOrEmpty() && !SanityUtils.isNull(vehicle.location)) {
                // reuse the stored address if the location has not changed
                val dbLocation = dbVehicles.find {
                    // Both the id and the location timestamp must match, so a vehicle whose
                    // location timestamp changed since it was stored is geocoded again.
                    it.id == vehicle.id &&
                            !SanityUtils.isNull(it.location) &&
                            vehicle.location?.timestamp == it.location?.timestamp
                }?.location?.address?.formattedAddress
                // An empty stored address counts as absent and falls through to geocoding.
                if (!dbLocation.isNullOrEmpty()) {
                    // A new Address holding only the formatted string replaces the location's
                    // current address object.
                    vehicle.location!!.address = Address().apply { formattedAddress = dbLocation }
                } else {
                    // geocode
                    val geocoder = AndroidGeocoder(context, Locale.getDefault())
                    try {
                        // At most one result is requested for the vehicle's coordinates.
                        val addresses = geocoder.getFromLocation(
                            vehicle.location!!.lat!!.toDouble(),
                            vehicle.location!!.lng!!.toDouble(),
                            1
                        )
                        // With no result the address stays unset and the vehicle is passed on
                        // without one.
                        if (!addresses.isEmpty()) {
                            val address = addresses[0]
                            vehicle.location!!.address =
                                Address().apply {
                                    formattedAddress =
                                        LocationUtils.getFormattedAddress(address)
                                }
                        }
                    } catch (e: IOException) {
                        // Exceptions of these two types are logged and swallowed, so one failed
                        // lookup doesn't stop the loop over the remaining vehicles.
                        Log.e(TAG, "IOException from reverse geocoding Vehicle location", e)
                    } catch (iae: IllegalArgumentException) {
                        Log.e(TAG, "IllegalArgumentException from reverse geocoding Vehicle location", iae)
                    }
                }
            }
        }
        // Returns the same response, now carrying the changed vehicles.
        return data
    }

    companion object {
        private val TAG = GetVehiclesDataPersistingCallback::class.java.simpleName
    }

}
