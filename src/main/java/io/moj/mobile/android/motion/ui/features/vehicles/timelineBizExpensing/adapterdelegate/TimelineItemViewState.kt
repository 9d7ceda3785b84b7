/*
 * Modes requested through notifyViewStateChanged when a trip row's mode icon is tapped.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

enum class TimelineItemViewState {
    DRIVER_SCORE,
    MAP,
    TAG,
    EVENT
}
