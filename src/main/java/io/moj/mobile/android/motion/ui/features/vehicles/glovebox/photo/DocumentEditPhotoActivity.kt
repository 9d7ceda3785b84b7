/*
 * Hosts the rectangle photo editor as a screen started for a result. newIntent packs the source
 * image, the camera flag and an optional asset name and category ordinal. onCreate passes the
 * image and flag, with the inherited asset name and category, into a PhotoEditorFragment.
 * onPhotoEdited returns the edited image under a separate result key and closes the screen, and
 * callers read that key back with getPhotoUriExtra.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.settings.photo.PhotoEditorFragment
import io.moj.mobile.android.motion.ui.settings.photo.PhotoSelectorBaseActivity
import io.moj.mobile.android.motion.ui.settings.photo.PhotoSelectorBaseFragment

class DocumentEditPhotoActivity : PhotoSelectorBaseActivity() {

    companion object {
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * Input key for the image to edit; the edited result uses EXTRA_IMAGE_URI instead, so
         * reading with the wrong key yields null.
         */
        private const val KEY_IMAGE_URI = "KEY_IMAGE_URI"
        private const val EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI"
        private const val KEY_IS_CAMERA_INTENT = "KEY_IS_CAMERA_INTENT"

        fun newIntent(
                context: Context,
                imageUri: Uri?,
                assetName: String? = null,
                parentCategory: DocumentCategory? = null,
                isCameraIntent: Boolean
        ) = Intent(context, DocumentEditPhotoActivity::class.java).apply {
            putExtra(KEY_IMAGE_URI, imageUri)
            putExtra(KEY_IS_CAMERA_INTENT, isCameraIntent)
            assetName?.let { putExtra("ASSET_NAME", assetName) }
            // The category is stored as its enum ordinal, so reordering the DocumentCategory
            // constants changes which category a given value maps to.
            parentCategory?.let { putExtra("DOCUMENT_CATEGORY", parentCategory.ordinal) }
        }

        fun getPhotoUriExtra(intent: Intent): Uri? {
            return intent.getParcelableExtra(EXTRA_IMAGE_URI)
        }
    }

    /**
     * No selector fragment is hosted here; this screen only edits an image it was handed.
     */
    override val photoSelectorFragment: PhotoSelectorBaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing camera flag is read as false.
        with(PhotoEditorFragment.newRectangleEditorInstance(
                intent.getParcelableExtra(KEY_IMAGE_URI),
                assetName,
                parentCategory,
                intent.getBooleanExtra(KEY_IS_CAMERA_INTENT, false)
        )) {
            setOnPhotoEditedListener(this@DocumentEditPhotoActivity)
            addFragment(FRAGMENT_CONTAINER_RES_ID, this, false, false)
        }
    }

    override fun onPhotoEdited(imageUri: Uri?) {
        // When isActive() is false, the edit callback is dropped: no result is set and the
        // activity stays open.
        if (isActive()) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(EXTRA_IMAGE_URI, imageUri)
            })
            finish()
        }
    }
}
