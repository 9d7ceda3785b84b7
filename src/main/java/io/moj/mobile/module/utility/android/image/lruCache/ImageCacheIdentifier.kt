/*
 * Names three kinds of cached image, each with a key string and flags for branded maker and
 * vehicle use.
 */
package io.moj.mobile.module.utility.android.image.lruCache

enum class ImageCacheIdentifier(val key: String, val hasBrandedMaker: Boolean, val usedForVehicle: Boolean) {
    LAST_TRIP("_LAST_TRIP_", hasBrandedMaker = true, usedForVehicle = true),
    CAR_TIMELINE("_CAR_TIMELINE_", hasBrandedMaker = true, usedForVehicle = true),
    /**
     * The only entry with hasBrandedMaker false.
     */
    REPAIR_PAL("REPAIR_PAL_", hasBrandedMaker = false, usedForVehicle = true)
}
