package io.moj.mobile.android.motion.ui.features.common.overview

/**
 * Interface for the screen that shows an overview of the supplied asset, referred to
 * as the overview screen.
 */
interface OverviewScreen {
    /**
     * Invoked when the selected asset changes.
     */
    fun onAssetChanged(assetId: String, deviceId: String)

    /**
     * Invoked by the overview screen when it expands
     */
    fun onPanelExpanded()

    /**
     * Invoked when a new Trip has been completed for an Asset.
     */
    fun onTripCompleted(vehicleId: String)
}
