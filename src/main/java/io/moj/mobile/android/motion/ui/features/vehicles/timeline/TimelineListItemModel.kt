/*
 * Defines the row kinds the timeline list shows: date headers, a paging footer, event rows and
 * completed-trip rows, all sharing a mutable formattedDate.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel

sealed class TimelineListItemModel private constructor(var formattedDate: String? = null) : ItemModel {
    class DateItemModel : TimelineListItemModel()
    class PageLoadingItemModel : TimelineListItemModel()

    data class EventItemModel(val timelineItem: TimelineItem) : TimelineListItemModel()

    open class TimelineItemModel(val timelineItem: TimelineItem) : TimelineListItemModel()

}
