/*
 * Reads and writes TimelineItem rows through a Cupboard provider compartment at the entity's
 * content URI.
 */
package io.moj.mobile.android.motion.migration.data

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.util.ContentUri

import nl.qbusict.cupboard.ProviderCompartment

class TimelineLocalDataSource(private val provider: ProviderCompartment) {

    /**
     * Matches the item whose refId equals the trip id and returns the first match, or null when
     * none exists.
     */
    fun getTimelineItem(tripId: String) = provider.query(
        ContentUri.forEntity(
            TimelineItem::class.java
        ), TimelineItem::class.java
    ).withSelection("refId = ?", tripId).get()

    fun storeTimelineItem(timelineItem: TimelineItem) {
        provider.put(
            ContentUri.forEntity(
                TimelineItem::class.java
            ), timelineItem
        )
    }
}
