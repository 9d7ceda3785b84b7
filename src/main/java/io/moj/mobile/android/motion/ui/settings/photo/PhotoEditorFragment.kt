/*
 * Shows one image in a crop overlay, either a fixed 1:1 oval or the library's default shape, and
 * lets the user confirm the crop or retake the photo. Confirming crops to a PNG in the app's files
 * directory. The crop library then calls onCroppedRegionSaved, which re-reads that bitmap and
 * passes its bytes to SaveImageAsyncTask. onImageReady forwards the resulting URI to the
 * registered OnPhotoEditedListener. Retake starts PhotoCameraActivity for a result, and a returned
 * URI replaces imageUri. restore runs on view creation and on every resume, reloading imageUri and
 * re-enabling the confirm button.
 */
package io.moj.mobile.android.motion.ui.settings.photo

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.DashPathEffect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.steelkiwi.cropiwa.AspectRatio
import com.steelkiwi.cropiwa.CropIwaView
import com.steelkiwi.cropiwa.CropIwaView.CropSaveCompleteListener
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter.OnLeftButtonClickListener
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter.OnRightButtonClickListener
import io.moj.mobile.android.motion.ui.shared.camera.SaveImageAsyncTask
import io.moj.mobile.android.motion.ui.shared.camera.SaveImageAsyncTask.OnImageReadyListener
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.image.toByteArray
import io.moj.mobile.module.utility.android.view.ViewUtils

import java.io.File

class PhotoEditorFragment : BaseExitFragment(), CropSaveCompleteListener, OnRightButtonClickListener,
        OnLeftButtonClickListener, OnImageReadyListener {
    /**
     * Receives the final saved image URI, which may be null, after a confirmed crop.
     */
    interface OnPhotoEditedListener {
        fun onPhotoEdited(imageUri: Uri?)
    }

    /**
     * Starts as the ARG_IMAGE_URI argument and is replaced only by a successful camera result;
     * restore always reloads from it.
     */
    private var imageUri: Uri? = null
    private var isOnboarding = false

    private val assetName: String? by lazy { arguments.string("ASSET_NAME") }
    /**
     * Stored as an enum ordinal by newRectangleEditorInstance and resolved lazily, so it is read
     * only when onDiscardChanges builds the camera intent.
     */
    private val parentCategory: DocumentCategory by lazy {
        DocumentCategory.values()[arguments.int("DOCUMENT_CATEGORY")]
    }
    /**
     * Holds EDIT_MODE_CIRCLE or EDIT_MODE_RECTANGLE; any value other than the circle constant gets
     * the rectangle instruction and the default overlay.
     */
    private val editMode: Int by lazy { requireArguments().getInt(ARG_EDIT_MODE) }

    private lateinit var bottomViewPresenter: BottomViewPresenter
    private lateinit var cropView: CropIwaView

    private var onPhotoEditedListener: OnPhotoEditedListener? = null

    override fun getFragmentLayout(): Int = R.layout.fragment_photo_editor_layout

    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close

    override fun getFragmentTitle(): Int = R.string.photo_editor_title

    override fun getBackTappedEvent(): Event = Event.PHOTO_EDITOR_CROP_PHOTO_CANCEL_TAPPED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageUri = arguments?.getParcelable(ARG_IMAGE_URI)
        isOnboarding = arguments?.getBoolean(ARG_IS_ON_BOARDING, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = (super.onCreateView(inflater, container, savedInstanceState))!!

        val bottomViewContainer = root.findViewById<View>(R.id.container_bottom_view)
        val builder = BottomViewPresenter.Builder(bottomViewContainer)
                .withRightButton(R.string.photo_editor_confirm_photo, false, this)

        // A null arguments bundle throws here; both factories always set it. The retake button
        // exists only when the image came from the camera.
        bottomViewPresenter = when (arguments?.getBoolean(ARG_IS_CAMERA_INTENT)!!) {
            true -> builder.withLeftButton(R.string.photo_editor_retake_photo, this)
            else -> builder
        }.build()

        cropView = root.findViewById(R.id.photoImageView)

        // Rectangle mode leaves the overlay at the library's configuration.
        if (editMode == EDIT_MODE_CIRCLE) {
            initOvalCropView()
        }

        cropView.setCropSaveCompleteListener(this)

        // The shape-specific hint is inserted into the shared instruction sentence
        val insert = when (editMode) {
            EDIT_MODE_CIRCLE -> R.string.photo_editor_instruction_circle
            else -> R.string.photo_editor_instruction_rectangle
        }.let { getString(it) }
        root.findViewById<TextView>(R.id.instruction).text = getString(R.string.photo_editor_instruction, insert)

        // Must run after initOvalCropView, because setCropShape installs a new shape object and
        // the dash is applied to whichever shape's grid paint is current.
        this.initDashPathEffect()
        // Needs both cropView and bottomViewPresenter assigned above; calling it earlier would hit
        // uninitialized lateinit properties.
        this.restore()

        return root
    }

    /**
     * Set the crop shape to an oval with a fixed 1:1 aspect ratio
     */
    private fun initOvalCropView() {
        // Turning off dynamic and zoomable crop keeps the oval frame at a fixed size, so only the
        // image moves beneath it.
        cropView.configureOverlay()
                .setDynamicCrop(false)
                .setZoomableCrop(false)
                .setAspectRatio(AspectRatio(1, 1))
                .setCropShape(CropIwaOvalShape(cropView.configureOverlay()))
                .apply()
    }

    /**
     * Apply a dashed PathEffect to the grid of the crop overlay
     */
    private fun initDashPathEffect() {
        // Skipped entirely when the fragment has no context.
        context?.resources?.let {
            // Dash and gap lengths
            val intervals = floatArrayOf(
                    ViewUtils.dpToPx(it, 2f),
                    ViewUtils.dpToPx(it, 4f))

            cropView
                    .configureOverlay()
                    .cropShape.gridPaint.pathEffect = DashPathEffect(intervals, 0f)

            // Forces a redraw so the new grid paint takes effect.
            cropView.invalidate()
        }
    }

    /**
     * An OK result with a URI replaces imageUri and the displayed image. An OK result without a
     * URI shows an error toast. Any other result code leaves the current image unchanged. onResume
     * runs after this and reloads the same imageUri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CAMERA_PHOTO -> {
                when (resultCode) {
                    Activity.RESULT_OK -> PhotoCameraActivity.getUriFromResultIntent(data)?.let { imageUri = it; cropView.setImageUri(it) }
                            ?: Toast.makeText(context, R.string.photo_error_camera, Toast.LENGTH_SHORT).show()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the current image URI and re-enables confirm, so returning to the screen
        // discards crop changes and undoes the disable from onRightButtonClicked.
        restore()
    }

    /**
     * Only the positive dialog button acts, finishing the host activity; other buttons are
     * ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> activity?.finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // During onboarding, closing goes through onExit. Otherwise the host activity finishes
            // with RESULT_CANCELED and an empty intent.
            R.id.btn_close -> {
                exitTappedEvent?.run { trackEvent(this) }
                if (isOnboarding) {
                    onExit()
                } else {
                    activity?.let {
                        it.setResult(Activity.RESULT_CANCELED, Intent())
                        it.finish()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Reached only when the retake button was added, which requires ARG_IS_CAMERA_INTENT to be
     * true.
     */
    override fun onLeftButtonClicked() {
        trackEvent(Event.PHOTO_EDITOR_CROP_PHOTO_RETAKE_TAPPED)
        this.onDiscardChanges()
    }

    override fun onRightButtonClicked() {
        trackEvent(Event.PHOTO_EDITOR_CROP_PHOTO_USE_PHOTO_TAPPED)
        // Disabling confirm stops a second crop from starting while the save is in progress;
        // restore turns it back on.
        bottomViewPresenter.enableRight(false)
        this.onDone()
    }

    /**
     * The crop library calls this after writing the PNG. The bitmap is decoded from that URI and
     * re-encoded with toByteArray. It is then handed to SaveImageAsyncTask under the same
     * CAMERA_IMAGE_FILENAME, and the task reports back through onImageReady. If the fragment has
     * lost its context, nothing is saved.
     */
    override fun onCroppedRegionSaved(bitmapUri: Uri?) {
        context?.let { context ->
            val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, bitmapUri)
            SaveImageAsyncTask(requireContext(), this, CAMERA_IMAGE_FILENAME).execute(bitmap.toByteArray())
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the crop callback so a crop finishing later does not call back into a detached
        // fragment.
        cropView.setCropSaveCompleteListener(null)
    }

    override fun onImageReady(result: Uri?) {
        // With no listener registered, the saved URI is dropped.
        onPhotoEditedListener?.onPhotoEdited(result)
    }

    fun setOnPhotoEditedListener(listener: OnPhotoEditedListener) {
        onPhotoEditedListener = listener
    }

    private fun restore() {
        cropView.setImageUri(this.imageUri)
        bottomViewPresenter.enableRight(true)
    }

    private fun onDone() {
        val app = this.getApp()
        // Throws if getApp returns null. Every confirm targets the same file name under filesDir,
        // so each crop replaces the previous output.
        val cropFilename = Uri.fromFile(File(app!!.filesDir, CAMERA_IMAGE_FILENAME))

        cropView.crop(
                CropIwaSaveConfig.Builder(cropFilename)
                        .setCompressFormat(Bitmap.CompressFormat.PNG)
                        .setQuality(100)
                        .build()
        )
    }

    private fun onDiscardChanges() {
        // The result comes back through onActivityResult under this request code.
        val requestCode = REQUEST_CODE_CAMERA_PHOTO
        val activity = requireContext()
        startActivityForResult(PhotoCameraActivity.newIntent(activity, assetName = assetName, parentCategory = parentCategory), requestCode)
    }

    companion object {
        private const val REQUEST_CODE_CAMERA_PHOTO = 1
        private const val CAMERA_IMAGE_FILENAME = "camera_image_cropped"
        private const val ARG_IMAGE_URI = "ARG_IMAGE_URI"
        private const val ARG_IS_CAMERA_INTENT = "ARG_IS_CAMERA_INTENT"
        private const val ARG_IS_ON_BOARDING = "ARG_IS_ON_BOARDING"
        /**
         * The key string differs from the constant's name, and only the editMode delegate reads
         * it.
         */
        private const val ARG_EDIT_MODE = "EDIT_MODE"
        private const val EDIT_MODE_CIRCLE = 1
        private const val EDIT_MODE_RECTANGLE = 2

        /**
         * Circle instances store no asset name or document category.
         */
        fun newCircleEditorInstance(imageUri: Uri?, isCameraIntent: Boolean, isOnboarding: Boolean = false): PhotoEditorFragment {
            return with(Bundle()) {
                putParcelable(ARG_IMAGE_URI, imageUri)
                putBoolean(ARG_IS_CAMERA_INTENT, isCameraIntent)
                putBoolean(ARG_IS_ON_BOARDING, isOnboarding)
                putInt(ARG_EDIT_MODE, EDIT_MODE_CIRCLE)
                PhotoEditorFragment().also { it.arguments = this }
            }
        }

        /**
         * The asset name and category are written only when non-null; the category is stored as
         * its ordinal and converted back into parentCategory.
         */
        fun newRectangleEditorInstance(imageUri: Uri?, assetName: String? = null, documentCategory: DocumentCategory? = null, isCameraIntent: Boolean, isOnboarding: Boolean = false): PhotoEditorFragment {
            return with(Bundle()) {
                putParcelable(ARG_IMAGE_URI, imageUri)
                putBoolean(ARG_IS_CAMERA_INTENT, isCameraIntent)
                putBoolean(ARG_IS_ON_BOARDING, isOnboarding)
                putInt(ARG_EDIT_MODE, EDIT_MODE_RECTANGLE)
                assetName?.let { putString("ASSET_NAME", it) }
                documentCategory?.let { putInt("DOCUMENT_CATEGORY", it.ordinal) }
                PhotoEditorFragment().also { it.arguments = this }
            }
        }
    }
}
