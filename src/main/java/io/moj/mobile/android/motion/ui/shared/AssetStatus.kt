package io.moj.mobile.android.motion.ui.shared

/**
 * Enumeration describing the possible statuses of an asset.
 */
enum class AssetStatus(val suffix: String) {
    /**
     * The suffix is empty here, so ONLINE uses the base name unchanged.
     */
    ONLINE(""),
    OFFLINE("-offline"),
    DRIVING("-driving")
}
