/*
 * Sorts timeline items in descending published order.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem

class DescendingTimelineItemsComparator<T> : Comparator<T> {
  /**
   * Any element that is not a TimelineItem makes the cast throw.
   */
  override fun compare(logOne: T, logTwo: T) = compareValues(
    (logTwo as TimelineItem).published,
    (logOne as TimelineItem).published)
}
