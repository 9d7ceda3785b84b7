/*
 * Tag checks on an item's result element, false whenever result or its tags are null.
 */
@file:JvmName("TimelineItemKt")

package io.moj.mobile.android.motion.data.model.timeline

fun TimelineItem.hasTag(tag: String): Boolean = result?.tags?.contains(tag) == true

fun TimelineItem.hasAnyTag(tags: List<String>): Boolean = tags.any { tag ->
    result?.tags?.contains(tag) == true
}
