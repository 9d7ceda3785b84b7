/*
 * Hosts the glovebox document screens for one vehicle asset in a single fragment container and
 * picks the first screen from a mode carried in the launching intent. The three companion
 * factories each write a mode, the asset id and the category ordinal. onCreate reads these back
 * and opens the document list, the create flow or a single document. Later screens are pushed
 * through the GloveBoxNavigation callbacks, each adding a fragment without animation. The same
 * mode decides how back presses and document creation end: the common glovebox walks the back
 * stack, while the other two modes finish the activity, and the add mode also returns a result.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.helper.ApptentiveEvent
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.hasSubcategories
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentSubcategoriesFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list.DocumentListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentFullScreenFragment
import io.moj.mobile.android.motion.util.setupActionBar

import org.koin.android.ext.android.getKoin

class GloveBoxActivity : AuthenticatedActivity(), GloveBoxNavigation {

    companion object {
        const val KEY_DOCUMENT_ID = "KEY_DOCUMENT_ID"
        private const val EXTRA_ASSET_ID = "EXTRA_ASSET_ID"
        private const val EXTRA_ASSET_NAME = "EXTRA_ASSET_NAME"
        private const val EXTRA_MODE = "EXTRA_MODE"
        private const val EXTRA_PHOTO_URI = "EXTRA_PHOTO_URI"
        private const val EXTRA_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"
        private const val EXTRA_DOCUMENT_ID = "EXTRA_DOCUMENT_ID"
        private const val MODE_COMMON_GLOVEBOX = 1
        private const val MODE_ADD_DOCUMENT_AND_EXIT = 2
        private const val MODE_SHOW_DOCUMENT = 3
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * Opens the full glovebox at the document list for the category; the category travels as
         * its enum ordinal and is turned back into a DocumentCategory in onCreate.
         */
        fun newIntent(context: Context, assetId: String, assetName: String, category: DocumentCategory): Intent {
            val intent = Intent(context, GloveBoxActivity::class.java)
            intent.putExtra(EXTRA_MODE, MODE_COMMON_GLOVEBOX)
            intent.putExtra(EXTRA_DOCUMENT_CATEGORY, category.ordinal)
            intent.putExtra(EXTRA_ASSET_ID, assetId)
            intent.putExtra(EXTRA_ASSET_NAME, assetName)
            return intent
        }

        /**
         * Starts straight in the create flow; the caller gets RESULT_OK with the new document's id
         * under KEY_DOCUMENT_ID, or RESULT_CANCELED on back. The photo URI and asset name are
         * written only when given.
         */
        fun newIntentForCreateDocument(
            context: Context,
            photoUri: Uri?,
            assetId: String,
            category: DocumentCategory,
            assetName: String? = null
        ): Intent {
            val intent = Intent(context, GloveBoxActivity::class.java)
            intent.putExtra(EXTRA_MODE, MODE_ADD_DOCUMENT_AND_EXIT)
            intent.putExtra(EXTRA_DOCUMENT_CATEGORY, category.ordinal)
            intent.putExtra(EXTRA_ASSET_ID, assetId)

            if (photoUri != null) {
                intent.putExtra(EXTRA_PHOTO_URI, photoUri)
            }

            if (assetName != null) {
                intent.putExtra(EXTRA_ASSET_NAME, assetName)
            }

            return intent
        }

        fun newIntentForShowDocument(
            context: Context,
            assetId: String,
            documentId: String,
            category: DocumentCategory,
            assetName: String? = null
        ): Intent {
            val intent = Intent(context, GloveBoxActivity::class.java)
            intent.putExtra(EXTRA_MODE, MODE_SHOW_DOCUMENT)
            intent.putExtra(EXTRA_ASSET_ID, assetId)
            intent.putExtra(EXTRA_DOCUMENT_ID, documentId)
            intent.putExtra(EXTRA_DOCUMENT_CATEGORY, category.ordinal)
            if (assetName != null) {
                intent.putExtra(EXTRA_ASSET_NAME, assetName)
            }
            return intent
        }
    }

    /**
     * Read lazily from the intent; the create and show factories may leave it out, which is why it
     * is passed on with orEmpty.
     */
    private val assetName by lazy {
        intent.getStringExtra(EXTRA_ASSET_NAME)
    }
    /**
     * Set only by the discard button of the unsaved-changes dialog, so that the back press it
     * re-triggers skips the edit check; onBackPressed clears it again.
     */
    private var discardUnsavedChanges = false
    var mode = MODE_COMMON_GLOVEBOX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        findViewById<Toolbar>(R.id.toolbar).setupActionBar(this, true, null)

        mode = intent.getIntExtra(EXTRA_MODE, MODE_COMMON_GLOVEBOX)
        // Runs only on first creation: after recreation the fragment manager restores the
        // fragments itself, and adding the start screen again would stack a second copy.
        savedInstanceState ?: run {
            // Every factory writes the category ordinal, so the -1 default is not reached for
            // intents built through them.
            val documentCategory = DocumentCategory.values()[intent.getIntExtra(EXTRA_DOCUMENT_CATEGORY, -1)]
            val assetId = intent.getStringExtra(EXTRA_ASSET_ID)

            when (mode) {
                MODE_COMMON_GLOVEBOX -> {
                    onShowDocumentListScreen(assetId, assetName, documentCategory)
                }
                MODE_ADD_DOCUMENT_AND_EXIT -> {
                    val photoUri = intent.getParcelableExtra<Uri>(EXTRA_PHOTO_URI)
                    onShowDocumentCreateScreen(photoUri, assetId, documentCategory)
                }

                MODE_SHOW_DOCUMENT -> {
                    val documentId = intent.getStringExtra(EXTRA_DOCUMENT_ID)
                    onShowDocumentDisplayScreen(assetId, assetName.orEmpty(), documentId, documentCategory)
                }
            }
        }
    }

    override fun onShowDocumentListScreen(assetId: String, assetName: String, documentCategory: DocumentCategory) {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            DocumentListFragment.newInstance(assetId, assetName, documentCategory),
            addToBackStack = false,
            animate = false
        )
    }

    /**
     * Categories with subcategories show a subcategory picker first; the others go directly to the
     * document form in create mode. Both are pushed on the back stack, so back returns to the
     * previous screen.
     */
    override fun onShowDocumentCreateScreen(photoUri: Uri?, assetId: String, documentCategory: DocumentCategory) {
        when (documentCategory.hasSubcategories) {
            true -> {
                addFragment(
                    FRAGMENT_CONTAINER_RES_ID,
                    DocumentSubcategoriesFragment.newInstance(photoUri, assetId, documentCategory),
                    addToBackStack = true,
            animate = false
                )
            }
            else -> {
                addFragment(
                    FRAGMENT_CONTAINER_RES_ID,
                    DocumentFragment.newCreateDocumentInstance(photoUri, assetId, assetName.orEmpty(), documentCategory),
                    addToBackStack = true,
            animate = false
                )
            }
        }
    }

    /**
     * Pops back to the entry named after DocumentSubcategoriesFragment, inclusive (flag 1 is
     * POP_BACK_STACK_INCLUSIVE). It returns whether anything was popped, and onDocumentCreated
     * uses that to choose its fallback.
     */
    fun removeSubcategoriesFragment(): Boolean {
        return supportFragmentManager.popBackStackImmediate(DocumentSubcategoriesFragment::class.java.simpleName, 1)
    }

    override fun onShowDocumentDisplayScreen(
        assetId: String,
        assetName: String,
        documentId: String,
        documentCategory: DocumentCategory
    ) {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            DocumentFragment.newDisplayDocumentInstance(assetId, assetName, documentId, documentCategory),
            addToBackStack = true,
            animate = false
        )
    }

    override fun onShowDocumentEditScreen(assetId: String, documentId: String, documentCategory: DocumentCategory) {
        // the edit screen replaces the displayed document, so remove that one from the back stack
        supportFragmentManager.popBackStack(DocumentFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // The asset name comes from the launching intent rather than from a parameter, so it is
        // empty when the intent carried none.
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            DocumentFragment.newEditDocumentInstance(assetId, assetName.orEmpty(), documentId, documentCategory),
            addToBackStack = true,
            animate = false
        )
    }

    override fun onFullDocument(uri: Uri) {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            DocumentFullScreenFragment.newInstance(uri),
            addToBackStack = true,
            animate = false
        )
    }

    override fun onBackPressed() {
        // Checks the first fragment the manager holds. Only a visible DocumentFragment whose
        // presenter has screenMode 2 and documentEdited set stops the back press and asks for
        // confirmation instead.
        val currentFragment = supportFragmentManager.fragments[0]
        if (!discardUnsavedChanges && currentFragment is DocumentFragment) {
            if (currentFragment.isVisible) {
                when (currentFragment.presenter.screenMode) {
                    2 -> {
                        if (currentFragment.presenter.documentEdited) {
                            showUnsavedChangesDialog()
                            return
                        }
                    }
                }
            }
        }

        // Add mode reports a cancel to its caller, and both single-purpose modes close the whole
        // activity; the common glovebox lets the default handling pop the back stack or finish.
        when (mode) {
            MODE_ADD_DOCUMENT_AND_EXIT -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            MODE_SHOW_DOCUMENT -> finish()
            else -> super.onBackPressed()
        }
        // Reset after every completed back press so that a later edit is guarded again.
        discardUnsavedChanges = false
    }

    override fun onDocumentCreated(document: Document?) {
        // The upload-success event is engaged only when a document was actually returned.
        document?.let {
            getKoin().get<ApptentiveManager>().engage(ApptentiveEvent.GLOVEBOX_DOCUMENT_UPLOAD_SUCCESS)
        }

        when (mode) {
            MODE_COMMON_GLOVEBOX -> {
                // An inclusive pop to the subcategory picker removes it together with anything
                // pushed after it. When the picker is absent, one default back step is taken
                // instead; that step goes to super directly and so skips the unsaved-changes
                // check.
                if (removeSubcategoriesFragment()) {
                    // Operation performed & successful
                } else {
                    super.onBackPressed()
                }
            }
            MODE_ADD_DOCUMENT_AND_EXIT -> {
                val resultIntent = Intent()
                // The id is null when no document came back, yet the result is still RESULT_OK.
                resultIntent.putExtra(KEY_DOCUMENT_ID, document?.id)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
            MODE_SHOW_DOCUMENT -> finish()
        }
    }

    private fun showUnsavedChangesDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.claim_device_imei_changes_not_saved_title)
            .setMessage(R.string.claim_device_imei_changes_not_saved_message)
            .setPositiveButton(R.string.discard) { _, _ ->
                discardUnsavedChanges = true
                // Re-enters onBackPressed with discardUnsavedChanges set, so the edit check is
                // skipped and the normal mode handling runs.
                onBackPressed()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
