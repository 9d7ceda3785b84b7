/*
 * Loads all trips for one vehicle, newest first, through the ProviderCompartment held in Koin. The
 * Trip content URI is the one handed to AbstractLoader.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.io.db.Order

import org.koin.android.ext.android.getKoin

import nl.qbusict.cupboard.ProviderCompartment

class TripsLoader(
        context: Context,
        private val vehicleId: String
) : AbstractLoader<List<Trip>>(context, ContentUri.forEntity(Trip::class.java)) {

    companion object {
        private const val SELECTION = "VehicleId = ?"
        private val TAG = TripsLoader::class.java.simpleName
        /**
         * Sorts on EndTimestamp in descending order, so the trip that ended last comes first in
         * the list.
         */
        private val ORDER_BY = Order.descending("EndTimestamp")
    }

    override fun loadInBackground(): List<Trip> {
        // The compartment is looked up on each load rather than kept in a field.
        val compartment: ProviderCompartment = context.getApp().getKoin().get()

        return compartment.query(ContentUri.forEntity(Trip::class.java), Trip::class.java)
                .withSelection(SELECTION, vehicleId)
                .orderBy(ORDER_BY)
                .list()
    }
}
