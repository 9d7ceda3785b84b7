/*
 * Queries the timeline items for one vehicle whose start time falls in a given window. It reads
 * them through the ProviderCompartment obtained from the app's Koin container. The Trip content
 * URI is handed to AbstractLoader alongside the TimelineItem URI.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.util.ContentUri

import org.koin.android.ext.android.getKoin

import nl.qbusict.cupboard.ProviderCompartment

class TimeLineLoader(
        context: Context,
        private val vehicleId: String,
        private val startTimestamp: Long,
        private val endTimestamp: Long
) : AbstractLoader<List<TimelineItem>>(context, ContentUri.forEntity(TimelineItem::class.java), ContentUri.forEntity(Trip::class.java)) {
    /**
     * The window is half-open: start inclusive, end exclusive. For start 1000 and end 2000, items
     * starting at 1000 or 1999 match, and an item starting at 2000 does not.
     */
    private val timelineSelectionString = "vehicleId = ? AND startTimeAsLong >= ? AND startTimeAsLong < ?"

    override fun loadInBackground(): List<TimelineItem> {
        // The cast requires the application object to be App. Any other Application subclass
        // throws ClassCastException here.
        val app = context.applicationContext as App
        val compartment: ProviderCompartment = app.getKoin().get()
        return compartment.query(ContentUri.forEntity(TimelineItem::class.java), TimelineItem::class.java)
                .withSelection(timelineSelectionString, vehicleId, startTimestamp.toString(), endTimestamp.toString())
                .list()
    }

    companion object {
        private const val TRIP_SELECTION = "VehicleId = ? AND Id = ?"
    }
}
