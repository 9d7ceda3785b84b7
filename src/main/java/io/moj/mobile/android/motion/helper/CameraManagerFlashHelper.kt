/*
 * Drives the device torch through CameraManager, tracking the last state that was applied without
 * error. All calls are serialized on one lock. release must come last: it turns the torch off and
 * clears the context, while setFlashEnabled requires a non-null context.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import io.moj.java.sdk.logging.Log

/**
 * Helper class for toggling the flash light using CameraManager (for newer devices).
 */
class CameraManagerFlashHelper(private var context: Context?) : FlashHelper {

    private val lock = Object()
    private var flashEnabled: Boolean = false


    override fun isFlashEnabled(): Boolean = flashEnabled

    override fun setFlashEnabled(enabled: Boolean) {
        synchronized(lock) {
            context!!.apply {
                val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
                try {
                    // Uses the first camera id; if setTorchMode throws CameraAccessException,
                    // flashEnabled keeps its previous value.
                    cameraManager.setTorchMode(cameraManager.cameraIdList[0], enabled);
                    flashEnabled = enabled
                } catch (e: CameraAccessException) {
                    Log.e(TAG, "Error trying to enable torch", e)
                }
            }
        }
    }

    override fun toggleFlashEnabled() {
        synchronized(lock) {
            // The monitor is reentrant, so taking the lock here and again inside setFlashEnabled
            // does not deadlock.
            setFlashEnabled(!isFlashEnabled())
        }
    }

    override fun release() {
        synchronized(lock) {
            if(context != null) {
                setFlashEnabled(false)
                context = null
            }
        }
    }

    companion object {
        private val TAG = CameraManagerFlashHelper::class.java.simpleName
    }

}
