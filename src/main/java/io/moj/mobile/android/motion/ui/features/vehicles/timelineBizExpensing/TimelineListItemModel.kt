/*
 * Models the rows of a timeline list as one sealed hierarchy of ItemModel types. Trip-backed rows
 * extend TimelineItemModel and share its timelineItem, while date and page-loading rows carry only
 * the mutable formattedDate from the base.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel

sealed class TimelineListItemModel(var formattedDate: String? = null) : ItemModel {

    open class TimelineItemModel constructor(val timelineItem: TimelineItemWithTrip) : TimelineListItemModel()

    /**
     * As a data class, it compares equal by timelineItem; the other models use identity equality.
     */
    data class EventItemModel constructor(val timelineItem: TimelineItemWithTrip) : TimelineListItemModel()

    class TimelineItemTagModel(timelineItem: TimelineItemWithTrip) : TimelineItemModel(timelineItem)

    class TimelineItemMapModel(timelineItem: TimelineItemWithTrip) : TimelineItemModel(timelineItem)

    class TimelineItemDriverScoreModel(timelineItem: TimelineItemWithTrip) : TimelineItemModel(timelineItem)

    class TimelineItemEventModel constructor(timelineItem: TimelineItemWithTrip) : TimelineItemModel(timelineItem)

    class DateItemModel : TimelineListItemModel()

    class PageLoadingItemModel : TimelineListItemModel()
}
