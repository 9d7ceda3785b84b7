/*
 * Orders filtered timeline items that have trips so the latest published item comes first.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip

class FilteredTimelineDescendingComparator<T> : Comparator<T> {
  /**
   * Equal published values give zero, so a stable sort keeps those items in their input order.
   */
  override fun compare(timelineItemOne: T, timelineItemTwo: T) = compareValues(
    (timelineItemTwo as TimelineItemWithTrip).published,
    (timelineItemOne as TimelineItemWithTrip).published)
}
