package io.moj.mobile.android.motion.util

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType

/**
 * Regroups a timeline so that events inside a trip follow that trip's completed entry.
 */
object TimelineUtils {

    /**
     * Under normal circumstances, timeline should be consecutive single^aggregate entries for individual trips
     *  (Trip started [a,b]; Trip Finished [a, b]; speedlimit [b]... geo fences [b]).
     *
     *  This method breaks down all trips beyond edges and moves events that are effect trip attributes to be children of
     *   TripCompletedItem event so that these trip effecting events will appear AFTER the TripCompleted block and BEFORE
     *   a new TripStartedItem.
     */

    fun processTimelineData(initList: List<TimelineItem>): List<TimelineItem> {

        // The output is a new list, but items are changed in place: type and embeddedItems are
        // written on the caller's objects.
        val endList: ArrayList<TimelineItem> = ArrayList()

        val iterator = initList.iterator()
        var scannedTripCompleted: TimelineItem? = null

        while (iterator.hasNext()) {
            val item = iterator.next()

            // A crash reported under the car added type is retyped before the switch below, so it
            // is never treated as a trip event.
            if (item.name == "Crash Detected" &&
                item.type == TimelineType.CAR_ADDED
            ) {
                item.type = (TimelineType.EMERGENCY_INCIDENT)
            }
            when (item.type) {

                TimelineType.TRIP_COMPLETED -> {
                    // A second completed entry with no start between them means the earlier trip
                    // ends here, so it is flushed together with its events.
                    if (scannedTripCompleted != null) {
                        breakDownAndAddTripItems(endList, scannedTripCompleted)
                    } else {
                        //Timeline is shown in reverse^descending time
                        //This is the first instance of TripCompleted by this point item should be the TripStarted event
                        //and events up to this point should be orphans^no trip item to reference
                        item.embeddedItems = (null)
                    }
                    // The completed entry is held back until its start or the next completed entry
                    // is seen, so it can collect the events in between.
                    scannedTripCompleted = item
                }

                TimelineType.TRIP_STARTED -> {
                    if (scannedTripCompleted != null) {
                        // Only the held completed entry is added here; the started item itself is
                        // dropped, and the completed entry keeps its events as children.
                        endList.add(scannedTripCompleted)
                        //clear cache because we know that new trip has started, intermediate events should be counted with previous trip
                        scannedTripCompleted =
                            null
                    } else {
                        //implies first trip start^ trip completed combination was in non-contiguous time
                        endList.add(item)
                    }
                }

                TimelineType.SPEED_LIMIT,
                TimelineType.ENTERED_GEOFENCE,
                TimelineType.EXITED_GEOFENCE,
                TimelineType.SEATBELT -> {
                    //trip item should really be embedded inside trip
                    if (scannedTripCompleted != null) {
                        // The list is created lazily, so embeddedItems stays null for completed
                        // entries that collect no events.
                        if (scannedTripCompleted.embeddedItems == null) {
                            scannedTripCompleted
                                .embeddedItems = (ArrayList())
                        }
                        // add on an ArrayList returns a Boolean, so this result is never null here
                        // and the event always stays with the trip.
                        if ((scannedTripCompleted.embeddedItems as? MutableList<TimelineItem>)?.add(item) != null) {
                            //trip item should be UNDER the trip completed value
                            //the item is now held in the embedded items, so it is not added to the list here
                            continue
                        } else {
                            endList.add(item)
                        }
                    } else {
                        endList.add(item)
                    }
                }
                else -> {
                    endList.add(item)
                }
            }
        }
        // The last held completed entry has no following start, so it is flushed flat with its
        // events after it.
        if (scannedTripCompleted != null) {
            breakDownAndAddTripItems(endList, scannedTripCompleted)
        }

        return endList
    }

    /**
     * Adds the parent and then its children as siblings, keeping their order, and clears the
     * parent's child list.
     */
    private fun breakDownAndAddTripItems(
        endList: ArrayList<TimelineItem>,
        item: TimelineItem
    ) {
        val riders: List<TimelineItem>? = item.embeddedItems
        item.embeddedItems =
            null // we are breaking down the embedded items and adding them all to the timeline as peers so remove them from parent
        endList.add(item) //add parent, then add each of the children

        if (riders != null) {
            for (rider in riders) {
                endList.add(rider)
            }
        }
    }
}
