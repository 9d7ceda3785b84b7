/*
 * A FlashHelper without a flash, which reports the flash as disabled and ignores every call.
 */
package io.moj.mobile.android.motion.helper

class NoOpFlashHelper : FlashHelper {
    override fun isFlashEnabled(): Boolean = false

    override fun setFlashEnabled(enabled: Boolean) {
    }

    override fun toggleFlashEnabled() {
    }

    override fun release() {
    }
}
