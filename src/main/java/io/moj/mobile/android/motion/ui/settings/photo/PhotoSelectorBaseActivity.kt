/*
 * Hosts the photo selection flow. It adds a subclass-provided selector fragment on first start and
 * places a circle PhotoEditorFragment in the content container on request. The activity is the
 * editor's OnPhotoEditedListener, but as an abstract class it leaves onPhotoEdited to subclasses.
 * The listener is held only in a field on the fragment. So after the activity is recreated, it is
 * set again on every restored PhotoEditorFragment.
 */
package io.moj.mobile.android.motion.ui.settings.photo

import android.net.Uri
import android.os.Bundle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.module.utility.android.extension.string

abstract class PhotoSelectorBaseActivity : AuthenticatedActivity(), PhotoEditorFragment.OnPhotoEditedListener {
    /**
     * When a subclass returns null, no initial fragment is added.
     */
    abstract val photoSelectorFragment: PhotoSelectorBaseFragment?

    protected val assetName: String? by lazy { intent.extras.string("ASSET_NAME") }
    /**
     * Throws if the intent has no extras; the stored int indexes DocumentCategory by ordinal.
     */
    protected val parentCategory: DocumentCategory by lazy {
        DocumentCategory.values()[intent.extras!!.getInt("DOCUMENT_CATEGORY")]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        if (savedInstanceState == null) {
            photoSelectorFragment?.let { addFragment(FRAGMENT_CONTAINER_RES_ID, it, false, false) }
        } else {
            // Restored editor fragments come back without a listener, so each one is re-wired to
            // this activity.
            supportFragmentManager.fragments.filterIsInstance<PhotoEditorFragment>()
                .forEach { it.setOnPhotoEditedListener(this) }
        }
    }

    fun onPhotoEdit(imageUri: Uri?, isCameraIntent: Boolean) {
        // Always opens the circle editor in onboarding mode, so its close button goes through
        // onExit rather than cancelling the activity.
        val editorFragment = PhotoEditorFragment.newCircleEditorInstance(imageUri, isCameraIntent, true)
        editorFragment.setOnPhotoEditedListener(this)

        addFragment(FRAGMENT_CONTAINER_RES_ID, editorFragment, true, false)
    }

    companion object {
        const val EXTRA_IS_ONBOARDING = "EXTRA_IS_ONBOARDING"
        const val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
    }
}
