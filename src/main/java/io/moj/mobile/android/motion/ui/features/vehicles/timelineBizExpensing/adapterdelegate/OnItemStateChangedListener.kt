package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import io.moj.java.sdk.model.Trip

/**
 * Callback used to pass the
 * mode state change events.
 */
interface OnItemStateChangedListener {

    /**
     * Asks the owner to switch the row at position to another mode.
     */
    fun notifyViewStateChanged(position: Int, itemState: TimelineItemViewState)

    /**
     * Callback used to pass the last loaded trip.
     */
    fun tripLoaded(trip: Trip?)
}
