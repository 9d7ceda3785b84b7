/*
 * Shows the glovebox documents of one asset for a parent category and its enabled subcategories,
 * and lets the user add new ones or delete several at once. When the view is created, a
 * DocumentsLoaderRepository loads documents for the asset and the category's server keys and
 * reports back through the Listener callbacks, which pass the results to DocumentListPresenter. A
 * long press starts a support action mode, and its delete button opens a confirmation dialog whose
 * positive result arrives in onActivityResult. Deletion then walks a stored iterator of selected
 * IDs, sending one request at a time, and reloads from remote once the iterator runs out.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.document.DocumentsLoaderRepository
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxNavigation
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.enabledSubcategories
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.title
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.category
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toServerType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentPhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.setTitleAndSubtitleForAccessibility
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.extension.string
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the presenter's listener, the repository's listener and the delete action mode's
 * callback, so the list, the loading state and the selection all pass through this one fragment.
 */
class DocumentListFragment : DocumentPhotoSelectorBaseFragment(),
    DocumentListPresenter.Listener,
    DocumentsLoaderRepository.Listener,
    ActionMode.Callback {

    private lateinit var repository: DocumentsLoaderRepository
    private lateinit var presenter: DocumentListPresenter

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; used to update the mode's
     * title and to end it.
     */
    private var deleteMode: ActionMode? = null
    /**
     * Holds the selected document IDs. Its position records how far the sequential deletion has
     * gone, and it is reset to null when the action mode ends, which turns any later
     * deleteDocuments call into a no-op.
     */
    private var documentsByIDForDeletion: ListIterator<String>? = null

    companion object {

        private val TAG = DocumentListFragment::class.java.simpleName

        /**
         * Request code handled by syncData; it triggers a remote reload of the documents.
         */
        private const val RC_SYNC_DOCUMENT = 0

        private const val ARG_ASSET_ID = "ASSET_ID"
        const val ARG_ASSET_NAME = "ASSET_NAME"
        const val ARG_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"

        private const val TAG_DIALOG_DELETE_DOCUMENT = "TAG_DIALOG_DELETE_DOCUMENT"
        /**
         * Ties the confirmation dialog's result, delivered through onActivityResult, to this
         * fragment's delete flow.
         */
        private const val REQUEST_CODE_DELETE_DOCUMENT = 1888

        fun newInstance(
            assetId: String,
            assetName: String,
            documentCategory: DocumentCategory
        ): DocumentListFragment {

            val args = Bundle()
            // The category is stored by ordinal, so reading it back depends on the enum's
            // declaration order staying the same.
            args.putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
            args.putString(ARG_ASSET_ID, assetId)
            args.putString(ARG_ASSET_NAME, assetName)

            return DocumentListFragment().apply {
                arguments = args
            }
        }
    }

    private val assetId: String by lazy { arguments.string(ARG_ASSET_ID) }

    @LayoutRes
    override fun getFragmentLayout(): Int = R.layout.fragment_document_list

    @LayoutRes
    override fun getFragmentOptionMenuLayout(): Int = 0

    /**
     * Server keys for the parent category plus its enabled subcategories. distinct() drops repeats
     * when two categories map to the same server type: a parent and one subcategory that share a
     * key give a single entry.
     */
    private val documentTypesToDisplay: List<String>
        get() {

            val selectedCategory = parentCategory
            return arrayListOf(selectedCategory)
                .apply {
                    val subcategories = selectedCategory.enabledSubcategories(requireContext())
                    addAll(subcategories)
                }
                .map { it.toServerType().serverKey }
                .distinct()
        }

    override fun getFragmentTitle(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        setTitleAndSubtitleForAccessibility(
            assetName,
            parentCategory.title(requireContext()),
            true
        )

        // The presenter is built on the view inflated by the base class, so it must be created
        // after super.onCreateView.
        presenter = DocumentListPresenter(view!!, parentCategory, this)
        presenter.assetName = assetName

        val buttonAddDocument = view.findViewById<FloatingActionButton>(R.id.fab_add_document)
        buttonAddDocument?.let {
            it.contentDescription = getString(R.string.accessibility_glovebox_add_button_title)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mojioClient: MojioClient = getKoin().get()
        // Created after onCreateView has set up the presenter, because the repository's load
        // callbacks write straight into the presenter.
        repository = DocumentsLoaderRepository(
            getApp(), this, mojioClient,
            assetId, ArrayList(documentTypesToDisplay), false, this
        )
        repository.loadDocuments()
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches a delete dialog that survived recreation to this fragment, so its result
        // still arrives here under REQUEST_CODE_DELETE_DOCUMENT.
        restoreTargetFragment(TAG_DIALOG_DELETE_DOCUMENT, this, REQUEST_CODE_DELETE_DOCUMENT)
        dialogHelper?.dismissProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops loading so no repository callbacks reach a destroyed view.
        repository.abortLoading()
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            RC_SYNC_DOCUMENT -> repository.loadFromRemote()
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        deleteMode = mode
        presenter.enableSelectMode()
        mode.menuInflater.inflate(R.menu.menu_delete, menu)
        val deleteMenuItem = menu.findItem(R.id.delete)
        // The delete item uses an action view with its own click listener, which is why
        // onActionItemClicked can simply return false.
        deleteMenuItem.actionView.setOnClickListener(::onDeleteDocumentsClick)
        setFormattedTitle(deleteMode!!, presenter.getSelectedDocumentsCount())
        return true
    }

    /**
     * Returning false tells the action mode the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    override fun onDocumentsSelectionChanged(documentsSelected: Int) {
        // When the selection drops to zero, the mode is finished, which calls onDestroyActionMode
        // and leaves select mode.
        if (documentsSelected > 0) {
            deleteMode?.let { setFormattedTitle(it, documentsSelected) }
        } else deleteMode?.finish()
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    override fun onDestroyActionMode(mode: ActionMode) {
        presenter.disableSelectMode()
        // Dropping the iterator here makes any delete callback that arrives after the mode ends
        // stop the chain.
        documentsByIDForDeletion = null
        deleteMode = null
    }

    override fun onClick(dialog: DialogInterface, which: Int) {}

    private fun onDeleteDocumentsClick(view: View) {
        context?.let { context ->
            val fm = parentFragmentManager
            AlertDialogFragment.Builder(context)
                .title(R.string.delete_document_alert_title)
                .message(R.string.delete_document_alert_body_text)
                .cancelable(true)
                .positiveButton(getString(R.string.delete_document_alert_positive_button_title))
                .negativeButton(R.string.cancel)
                .target(this, REQUEST_CODE_DELETE_DOCUMENT)
                .show(fm, TAG_DIALOG_DELETE_DOCUMENT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the positive button starts deletion. Cancel or dismiss leaves the selection and the
        // action mode as they are.
        if (requestCode == REQUEST_CODE_DELETE_DOCUMENT && resultCode == DialogInterface.BUTTON_POSITIVE) {
            documentsByIDForDeletion = presenter.getSelectedDocuments().listIterator()
            deleteDocuments()
        }
    }

    // Deletes the selected documents one at a time; each successful response triggers the next deletion.
    private fun deleteDocuments() {
        // A null iterator means the action mode has already ended, so nothing is sent.
        val iterator = documentsByIDForDeletion ?: return
        // hasPrevious() is false only before the first next(), so the progress dialog is shown
        // once per batch. With three IDs, the first call shows progress and sends a request, the
        // next two calls send requests, and the fourth call reaches the else branch.
        if (!iterator.hasPrevious()) {
            dialogHelper?.showProgress(R.string.deleting)
        }
        if (iterator.hasNext()) {
            val documentId = iterator.next()
            getKoin().get<MojioClient>()
                .gloveboxApi
                ?.deleteDocument(documentId)
                ?.enqueue(DocumentDeleteCallback(context, this))
        } else {
            // All IDs have been handled: reload the list and close the action mode.
            refreshDataFromRemote()
            deleteMode?.finish()
        }
    }

    /**
     * Clears the list and marks it as loading while the remote reload runs; the repository
     * callbacks fill it in again.
     */
    private fun refreshDataFromRemote() {
        repository.loadFromRemote()
        dialogHelper?.dismissProgress()
        onDocumentsLoaded(emptyList())
        onDocumentLoading(true)
    }

    /**
     * Any failure ends the chain. IDs not yet reached stay undeleted, and the action mode stays
     * open.
     */
    private fun deleteFailure() {
        dialogHelper?.dismissProgress()
        dialogHelper?.showNetworkError(true)
    }

    override fun onAddNewDocument() {
        // Only insurance and receipt categories have a tracking event; other categories go
        // straight to the photo selector.
        when (parentCategory) {
            DocumentCategory.INSURANCE -> trackEvent(Event.ADD_DOCUMENT_INSURANCE_PLUS_TAPPED)
            DocumentCategory.RECEIPT -> trackEvent(Event.ADD_DOCUMENT_RECEIPTS_PLUS_TAPPED)
            else -> {}
        }
        showPhotoOptionSelectorFragment()
    }

    override fun onDocumentClicked(item: DocumentListItem) {
        (activity as? GloveBoxNavigation)?.onShowDocumentDisplayScreen(
            assetId, assetName,
            item.document.id!!,
            item.document.category(parentCategory)
        )
    }

    /**
     * A long press opens the delete action mode, with this fragment as its callback.
     */
    override fun onDocumentLongPress() = start()

    override fun onPhotoSelected(imageUri: Uri?) {
        (activity as? GloveBoxNavigation)?.onShowDocumentCreateScreen(
            imageUri,
            assetId,
            parentCategory
        )
    }

    override fun onDocumentLoading(isLoading: Boolean) { presenter.loading = isLoading }

    override fun onDocumentsLoaded(documents: List<Document>) = presenter.setDocuments(documents)

    private fun start() {
        (activity as AppCompatActivity).startSupportActionMode(this)
    }

    private fun setFormattedTitle(actionMode: ActionMode, selectedDocuments: Int) {
        actionMode.title = getString(R.string.glovebox_delete_mode_title, selectedDocuments)
    }

    /**
     * Holds the fragment only through a weak reference, so a pending request does not keep it
     * alive. If the fragment has been collected, the response is ignored.
     */
    private class DocumentDeleteCallback(context: Context?,
                                         parent: DocumentListFragment) : LoggingCallback<Void>(context, TAG) {
        private val parentWeekRef by weak(parent)

        override fun onCallbackFailure(call: Call<Void>, t: Throwable) {
            parentWeekRef?.deleteFailure()
        }

        override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {
            // A delete counts as successful only when the status is successful and there is no
            // error body. Only then is the next ID sent.
            if (response.isSuccessful && response.errorBody() == null) {
                parentWeekRef?.deleteDocuments()
            } else {
                parentWeekRef?.deleteFailure()
            }
        }
    }
}
