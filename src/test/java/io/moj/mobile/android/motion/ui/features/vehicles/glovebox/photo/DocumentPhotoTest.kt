package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentFragment
import io.moj.mobile.android.motion.ui.settings.photo.DecodingMediaStore
import org.robolectric.annotation.Config
import io.moj.mobile.android.motion.ui.saveScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The document list's add button takes a photo from the device, cropped, into a new document. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DecodingMediaStore::class])
class DocumentPhotoTest : VehicleDataRun() {

    @Test
    fun aPhotoFromTheDeviceIsCroppedForTheNewDocument() {
        val picked = File(app.filesDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val glovebox = Robolectric.buildActivity(GloveBoxActivity::class.java,
            GloveBoxActivity.newIntent(app, vehicle.id, "Blue car", DocumentCategory.INSURANCE)).setup().get()
        fun pick(result: Intent) {
            waitFor { glovebox.findViewById<View>(R.id.fab_add_document) }.performClick()
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_option_one)?.takeIf { it.isShown } }.performClick()
            val picker = waitFor { shadowOf(glovebox).nextStartedActivityForResult }
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            shadowOf(glovebox).receiveResult(picker.intent, Activity.RESULT_OK, result)
            waitFor { true }
        }

        // the picker coming back without a picture is told
        pick(Intent())
        assertEquals(glovebox.getString(R.string.photo_error_gallery), ShadowToast.getTextOfLatestToast())

        pick(Intent().setData(Uri.fromFile(picked)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        val editing = waitFor { shadowOf(glovebox).nextStartedActivityForResult }
        val editor = Robolectric.buildActivity(DocumentEditPhotoActivity::class.java, editing.intent).setup().get()
        editor.saveScreen("glovebox_photo_crop")
        waitFor { editor.findViewById<View>(R.id.container_right) }.performClick()
        waitFor { editor.takeIf { it.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        shadowOf(glovebox).receiveResult(editing.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        // the new document's screen holds the cropped photo
        val created = waitFor { glovebox.supportFragmentManager.findFragmentById(R.id.container_content) as? DocumentFragment }
        val photo = created.requireArguments().getParcelable<Uri>("ARG_PHOTO_URI")!!
        val cropped = app.contentResolver.openInputStream(photo)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(320 to 240, cropped.width to cropped.height)
        glovebox.saveScreen("glovebox_new_document")
    }

    /** Backing out of cropping a picture from the device does not open the camera. */
    @Test
    fun backingOutOfCroppingADevicePictureDoesNotOpenTheCamera() {
        val picked = File(app.filesDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val glovebox = Robolectric.buildActivity(GloveBoxActivity::class.java,
            GloveBoxActivity.newIntent(app, vehicle.id, "Blue car", DocumentCategory.INSURANCE)).setup().get()
        waitFor { glovebox.findViewById<View>(R.id.fab_add_document) }.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_option_one)?.takeIf { it.isShown } }.performClick()
        val picker = waitFor { shadowOf(glovebox).nextStartedActivityForResult }
        shadowOf(glovebox).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        val editing = waitFor { shadowOf(glovebox).nextStartedActivityForResult }
        shadowOf(glovebox).receiveResult(editing.intent, Activity.RESULT_CANCELED, null)
        waitFor { true }
        assertEquals(null, shadowOf(glovebox).nextStartedActivityForResult)
    }
}
