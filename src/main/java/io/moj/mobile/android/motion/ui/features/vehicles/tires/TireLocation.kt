package io.moj.mobile.android.motion.ui.features.vehicles.tires

/**
 * The tire a scanned photo shows; type is its key in the image server's tire path.
 */
enum class TireLocation(val type: String) {
    /**
     * TireScanFragment adds the ordinal to its request code, so reordering entries changes which
     * tire a photo is filed under.
     */
    LEFT_FRONT("LeftFront"),
    RIGHT_FRONT("RightFront"),
    LEFT_REAR_INNER("LeftRearInner"),
    RIGHT_REAR_INNER("RightRearInner")
}
