/*
 * Sorts filtered timeline items that have trips in descending published order.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip

class DescendingFilteredTimelineComparator<T> : Comparator<T> {
  /**
   * Each element must be a TimelineItemWithTrip, or the cast throws.
   */
  override fun compare(logOne: T, logTwo: T) = compareValues(
    (logTwo as TimelineItemWithTrip).published,
    (logOne as TimelineItemWithTrip).published)
}
