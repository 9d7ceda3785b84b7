package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose Roadside through a non-null getter.
 */
interface HasRoadside {
    fun getRoadside(): Roadside
}
