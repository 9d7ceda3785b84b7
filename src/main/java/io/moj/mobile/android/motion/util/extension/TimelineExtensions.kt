package io.moj.mobile.android.motion.util.extension

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem

/**
 * Extension function for updating or adding tags for a trip, kept on the client side
 *
 * This updates the item
 */
fun TimelineItem.updateTimelineTagsForTrip(tripTags: Array<String>) {
    // Tags are matched exactly and case-sensitively, so "Business" counts as absent.
    val isBusiness = tripTags.contains("business")
    val isExcludedDriverScore = tripTags.contains("excludedriverscore")

    // get the array we are already storing for this timeline trip item
    this.result?.tags.let { tags ->
        val newTags = tags?.toMutableList() ?: mutableListOf()

        // update tags
        if (isBusiness) {
            // The check keeps the tag from being added twice.
            if (!newTags.contains("business")) {
                // add the tag if it is missing
                newTags.add("business")
            }
        } else {
            // remove drops only the first matching entry.
            if (newTags.contains("business")) {
                // remove the tag if it is present
                newTags.remove("business")
            }
        }

        // update excluded driver tag
        if (isExcludedDriverScore) {
            if (!newTags.contains("excludedriverscore")) {
                newTags.add("excludedriverscore")
            }
        } else {
            if (newTags.contains("excludedriverscore")) {
                newTags.remove("excludedriverscore")
            }
        }

        // update the object
        this.result?.tags = newTags
    }

}
