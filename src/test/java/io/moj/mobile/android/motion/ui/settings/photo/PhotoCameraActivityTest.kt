package io.moj.mobile.android.motion.ui.settings.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.view.View
import com.wonderkiln.camerakit.CameraView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentEditPhotoActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.SettingsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The camera screen the glovebox's document photo picker opens, and the crop editor after it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DecodingMediaStore::class])
class PhotoCameraActivityTest : SettingsTestSupport() {

    @Test
    fun aTakenPhotoIsCroppedInTheEditor() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val glovebox = open(GloveBoxActivity::class.java, GloveBoxActivity.newIntent(app, vehicle.id, "Blue car", DocumentCategory.INSURANCE))
        fun takePhoto(): Intent {
            waitFor { glovebox.findViewById<View>(R.id.fab_add_document) }.performClick()
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_option_two)?.takeIf { it.isShown } }.performClick()
            return waitFor { shadowOf(glovebox).nextStartedActivityForResult }.intent
        }

        // a camera that hands back no picture is told
        var started = takePhoto()
        assertEquals(PhotoCameraActivity::class.java.name, started.component!!.className)
        shadowOf(glovebox).receiveResult(started, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(app.getString(R.string.photo_error_camera), ShadowToast.getTextOfLatestToast())

        started = takePhoto()
        val activity = open(PhotoCameraActivity::class.java, started)
        // the preview frame the device's camera would deliver
        val camera = CameraView::class.java.getDeclaredMethod("getCamera").apply { isAccessible = true }
            .invoke(activity.findViewById<CameraView>(R.id.camera)) as Camera
        val size = camera.parameters.previewSize
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { 128.toByte() })
        activity.saveScreen("photo_camera")
        activity.findViewById<View>(R.id.img_button).performClick()
        waitFor { activity.takeIf { it.isFinishing } }
        shadowOf(glovebox).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        val taken = app.contentResolver.openInputStream(PhotoCameraActivity.getUriFromResultIntent(shadowOf(activity).resultIntent)!!)!!
            .use { BitmapFactory.decodeStream(it) }

        val editing = waitFor { shadowOf(glovebox).nextStartedActivityForResult }.intent
        val editor = open(DocumentEditPhotoActivity::class.java, editing)
        assertTrue(editor.findViewById<View>(R.id.btn_left).isShown) // a camera photo can be retaken
        editor.saveScreen("photo_editor")
        editor.findViewById<View>(R.id.container_right).performClick()
        waitFor { editor.takeIf { it.isFinishing } }

        val cropped = DocumentEditPhotoActivity.getPhotoUriExtra(shadowOf(editor).resultIntent)!!
        val image = app.contentResolver.openInputStream(cropped)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(Math.round(taken.width * 0.8f) to Math.round(taken.height * 0.8f), image.width to image.height)
    }
}
