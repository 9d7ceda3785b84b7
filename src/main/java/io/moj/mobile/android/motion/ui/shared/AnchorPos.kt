package io.moj.mobile.android.motion.ui.shared

/**
 * Where a map marker's image is anchored, as fractions of its width (x) and height (y).
 */
enum class AnchorPos(val x: Float, val y: Float) {
    /**
     * A pin image anchored at BOTTOM (0.5, 1.0) touches the map point with its bottom centre.
     */
    CENTER(0.5f, 0.5f),
    BOTTOM(0.5f, 1.0f),
    BOTTOM_EVENT(0.5f, 0.9f)
}
