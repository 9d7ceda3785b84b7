/*
 * Orders timeline items that have trips newest first, by their published value.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip

class DescendingFilteredItemsComparator<T> : Comparator<T> {
  /**
   * The arguments are swapped, so an item published at 9 sorts before one published at 5.
   */
  override fun compare(logOne: T, logTwo: T) = compareValues(
    (logTwo as TimelineItemWithTrip).published,
    (logOne as TimelineItemWithTrip).published)
}
