package io.moj.mobile.android.motion.ui.shared

/**
 *  POJO for the infraction tags.
 *
 *  @param color color of the actual tag in the UI.
 */
data class InfractionTag(val color: Int)
