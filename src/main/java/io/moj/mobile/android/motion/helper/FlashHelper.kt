/*
 * Reads, sets or toggles whether a flash is enabled, and releases it.
 */
package io.moj.mobile.android.motion.helper

interface FlashHelper {
    fun isFlashEnabled(): Boolean

    fun setFlashEnabled(enabled: Boolean)

    fun toggleFlashEnabled()

    fun release();

}
