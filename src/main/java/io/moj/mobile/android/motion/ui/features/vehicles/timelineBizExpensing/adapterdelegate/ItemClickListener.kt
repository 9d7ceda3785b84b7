/*
 * Receives the timeline item of a tapped row, as forwarded by TripCompletedViewHolder.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem

interface ItemClickListener {
    fun onItemClicked(timelineItem: TimelineItem)
}
