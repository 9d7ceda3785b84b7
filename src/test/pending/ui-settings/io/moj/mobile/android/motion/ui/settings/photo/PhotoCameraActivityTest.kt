package io.moj.mobile.android.motion.ui.settings.photo

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.view.View
import com.wonderkiln.camerakit.CameraView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera

/** The camera screen the glovebox's document photo picker opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoCameraActivityTest : SettingsTestSupport() {

    @Test
    fun aTakenPhotoIsSavedAndItsUriReturned() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open(PhotoCameraActivity::class.java, PhotoCameraActivity.newIntent(app))

        // the preview frame the device's camera would deliver
        val camera = CameraView::class.java.getDeclaredMethod("getCamera").apply { isAccessible = true }
            .invoke(activity.findViewById<CameraView>(R.id.camera)) as Camera
        val size = camera.parameters.previewSize
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { 128.toByte() })
        activity.findViewById<View>(R.id.img_button).performClick()

        waitFor { activity.takeIf { it.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val uri = PhotoCameraActivity.getUriFromResultIntent(shadowOf(activity).resultIntent)!!
        assertTrue(app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.isNotEmpty())
    }
}
