/*
 * Extends a timeline entry with a Trip and can be built by copying every field of an existing
 * TimelineItem. The copy assigns references, so nested elements and the embeddedItems list are
 * shared with the source item rather than duplicated.
 */
package io.moj.mobile.android.motion.data.model.timeline

import io.moj.java.sdk.model.Trip

class TimelineItemWithTrip() : TimelineItem() {
    /**
     * Stays null after the copy constructor; callers assign it separately.
     */
    var trip: Trip? = null

    constructor(timelineItem: TimelineItem) : this() {
        // Id is private in the parent, so it is copied through getId and setId.
        setId(timelineItem.getId())
        type = timelineItem.type
        name = timelineItem.name
        // Reads through the translating getter, so the copy stores already translated text, and
        // its own getter translates that text again on each read.
        summary = timelineItem.summary
        actor = timelineItem.actor
        origin = timelineItem.origin
        target = timelineItem.target
        result = timelineItem.result
        location = timelineItem.location
        obj = timelineItem.obj
        published = timelineItem.published
        startTime = timelineItem.startTime
        vehicleId = timelineItem.vehicleId
        startTimeAsLong = timelineItem.startTimeAsLong
        icon = timelineItem.icon
        embeddedItems = timelineItem.embeddedItems
        refId = timelineItem.refId
        driverScore = timelineItem.driverScore
        averageDriverScore = timelineItem.averageDriverScore
    }


    override fun toString(): String = "TimelineItem" +
            "(Id=${getId()}, " +
            "type=$type, " +
            "name=$name, " +
            "summary=$summary, " +
            "actor=$actor, " +
            "origin=$origin, " +
            "target=$target, " +
            "result=$result, " +
            "location=$location, " +
            "obj=$obj, " +
            "published=$published, " +
            "startTime=$startTime, " +
            "vehicleId=$vehicleId, " +
            "startTimeAsLong=$startTimeAsLong, " +
            "icon=$icon, " +
            "embeddedItems=$embeddedItems, " +
            "refId=$refId" +
            ", driverScore=$driverScore" +
            ", averageDriverScore=$averageDriverScore" +
            ")"

    @Suppress("CompanionObjectInExtension")
    companion object {

        const val VEHICLE_ID = "vehicleId"
    }
}
