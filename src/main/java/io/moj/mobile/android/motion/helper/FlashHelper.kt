package io.moj.mobile.android.motion.helper

/**
 * Controls a flash on/off state. release() frees whatever the implementation holds.
 */
interface FlashHelper {
    var isFlashEnabled: Boolean

    fun toggleFlashEnabled()

    fun release();

}
