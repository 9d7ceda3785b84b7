/*
 * Orders plain timeline items newest first, by their published value.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem

class DescendingTimelineComparator<T> : Comparator<T> {
  /**
   * compare(5, 9) runs compareValues(9, 5), which is positive, so the item at 9 comes first.
   */
  override fun compare(timelineItemOne: T, timelineItemTwo: T) = compareValues(
    (timelineItemTwo as TimelineItem).published,
    (timelineItemOne as TimelineItem).published)
}
