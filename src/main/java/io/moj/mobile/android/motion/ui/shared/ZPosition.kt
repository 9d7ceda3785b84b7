package io.moj.mobile.android.motion.ui.shared

/**
 * Drawing order of the map's layers: a higher z is drawn on top.
 */
enum class ZPosition(val z: Float) {
    /**
     * These are map z-indexes; only their order matters, and ACTIVE sits above every other layer.
     */
    BACKGROUND(0f),
    ROUTE(1f),
    ROUTE_ORIGIN(2f),
    EVENTS(3f),
    MARKER(4f),
    ACTIVE(5f)
}
