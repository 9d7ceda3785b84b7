/*
 * A fragment that shows, creates or edits one glovebox document for a vehicle. The factory methods
 * pick the mode through arguments, and onCreateView builds a DocumentPresenter that owns the
 * document being edited. When an id is given, a server sync and a local loader both run, and the
 * loader's result replaces the presenter's document. Saving first checks required fields for the
 * category. If a new photo is attached, a background task uploads it to the image API, the photo
 * item takes the returned id, and then the document is POSTed or PUT through the glovebox API.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.CreateUpdateDocumentCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.SaveEditableImageCallback
import io.moj.mobile.android.motion.data.loader.DocumentLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Document
import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.values.Image
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxNavigation
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.root
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.titleScreen
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.getEditTitle
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toServerType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo.DocumentPhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.setTitleAndSubtitleForAccessibility
import io.moj.mobile.android.motion.util.setUpAccessibilityText
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.image.BitmapUtils

import java.util.Date
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormatterBuilder

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

/**
 * Fragment for one document screen, acting as the listener for its adapters, the loader and both
 * save callbacks.
 */
class DocumentFragment : DocumentPhotoSelectorBaseFragment(),
    DocumentEditAdapter.OnEditListener,
    DocumentLoaderCallbacks.Listener,
    CreateUpdateDocumentCallback.Listener,
    SaveEditableImageCallback.Listener,
    DocumentDisplayAdapter.OnPhotoClickListener {

    /**
     * Set in onCreateView, so any method that reads it must run after the view is created.
     */
    internal lateinit var presenter: DocumentPresenter
    private val documentId: String? by lazy { arguments.string(ARG_DOCUMENT_ID) }
    private val vehicleId: String? by lazy { arguments.string(ARG_VEHICLE_ID) }
    /**
     * Local URI of a photo picked but not yet uploaded, set by onPhotoSelected and cleared by
     * onApiSaveImageSuccess, so a later load does not lose the user's pick.
     */
    private var editedImageUri: String? = null
    /**
     * The category arrives as an enum ordinal, so changing the order of DocumentCategory values
     * would remap categories passed in existing arguments.
     */
    private val documentCategory: DocumentCategory by lazy {
        val ordinal = arguments.int(ARG_DOCUMENT_CATEGORY)
        DocumentCategory.values()[ordinal]
    }

    /**
     * Layout inflated by the base fragment's onCreateView.
     */
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_document_details
    }

    /**
     * Returns 0 for no title resource, because the title is set in onCreateView from the category.
     */
    override fun getFragmentTitle(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class inflates the layout, and the result is asserted non-null.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        setHasOptionsMenu(true)
        setTitleAndSubtitleForAccessibility(documentCategory.titleScreen(requireContext()), select = true)
        // Screen mode is SCREEN_MODE_DISPLAY or SCREEN_MODE_EDIT, and onCreateOptionsMenu throws
        // for any other value.
        val screenMode = requireArguments().getInt(ARG_SCREEN_MODE)
        val photoSystemUri =
            requireArguments().getParcelable<Parcelable>(ARG_PHOTO_URI) as? Uri
        // A create request with a photo starts from a blank Document carrying only that image URI,
        // otherwise the presenter gets null.
        val document = if (photoSystemUri != null) {
            Document(imageUri = photoSystemUri.toString())
        } else {
            null
        }
        presenter = DocumentPresenter(
            view = view,
            editListener = this,
            screenMode = screenMode,
            documentCategory = documentCategory,
            vehicleName = requireArguments().getString(ARG_VEHICLE_NAME),
            photoClickListener = this,
            document = document
        )
        // Only existing documents are fetched: a sync refreshes storage from the server, and the
        // loader calls onDocumentLoaded with the stored copy.
        if (documentId != null) {
            syncData(RC_SYNC_DOCUMENT)
            loaderManager.initLoader(
                LOADER_ID_DOCUMENT,
                DocumentLoaderCallbacks.newArguments(documentId!!),
                DocumentLoaderCallbacks(
                    requireContext(),
                    this
                )
            )
        }
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Display mode offers an Edit action and edit mode offers Save, so the menu depends on the
        // mode chosen by the factory method.
        when (presenter.screenMode) {
            SCREEN_MODE_DISPLAY -> inflater.inflate(R.menu.menu_edit, menu)
            SCREEN_MODE_EDIT -> inflater.inflate(R.menu.menu_save_text, menu)
            else -> throw IllegalStateException("Invalid document screen mode")
        }
        menu.findItem(R.id.save)?.setUpAccessibilityText("${getString(R.string.save)}${getString(R.string.accessibility_word_button)}")
        menu.findItem(R.id.edit)?.setUpAccessibilityText("${getString(R.string.edit)}${getString(R.string.accessibility_word_button)}")
    }

    /**
     * Edit asserts vehicleId and documentId non-null, which the display factory always sets. Save
     * validates, then creates when there is no document id and updates otherwise.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit -> (activity as GloveBoxNavigation).onShowDocumentEditScreen(
                vehicleId!!,
                documentId!!,
                documentCategory
            )
            R.id.save -> {
                when (documentCategory) {
                    DocumentCategory.INSURANCE -> trackEvent(Event.ADD_DOCUMENT_INSURANCE_SAVE_TAPPED)
                    else -> {}
                }
                if (checkByCategory()) {
                    if (documentId.isNullOrEmpty()) {
                        createDocument()
                    } else {
                        updateDocument()
                    }
                } else {
                    showValidationError()
                }
            }
        }
        // Runs after any item, so the menu is rebuilt once the action has started.
        activity?.invalidateOptionsMenu()
        return true
    }

    /**
     * Assumes the host activity is a GloveBoxActivity, and the cast throws otherwise.
     */
    override fun onPhotoClicked(photoUri: Uri) {
        (activity as GloveBoxActivity).onFullDocument(photoUri)
    }

    /**
     * Validation by root category. For insurance, the return inside let exits with the policy and
     * carrier check, while a missing vehicleInsurance falls through to null == true, which is
     * false.
     */
    private fun checkByCategory(): Boolean = when (documentCategory.root()) {
        DocumentCategory.INSURANCE -> presenter.document.vehicleInsurance?.let {
            return it.policyNumber?.isNotEmpty() == true && it.carrier?.isNotEmpty() == true
        } == true
        // A receipt needs a non-empty name and a non-null cost, so a null receipt fails.
        DocumentCategory.RECEIPT -> presenter.document.receipt.let {
            presenter.document.name?.isNotEmpty() == true && it?.cost != null
        }
        // Vehicle registration always passes, and other documents under these roots need a
        // non-empty name.
        DocumentCategory.OTHER_DOCUMENT, DocumentCategory.OTHER ->
            documentCategory == DocumentCategory.VEHICLE_REGISTRATION || presenter.document.name?.isNotEmpty() == true
        else -> false
    }

    /**
     * Picks the error dialog by the same root category as checkByCategory, and any other root
     * shows nothing.
     */
    private fun showValidationError() = when (documentCategory.root()) {
        DocumentCategory.INSURANCE -> dialogHelper?.showErrorMessageDialog(
            R.string.glovebox_category_title_insurance,
            getString(R.string.glovebox_blank_insurance_error),
            cancelSameAsDismiss = true
        )
        DocumentCategory.RECEIPT -> dialogHelper?.showErrorMessageDialog(
            R.string.glovebox_category_title_receipt,
            getString(R.string.glovebox_blank_receipt_error),
            cancelSameAsDismiss = true
        )
        DocumentCategory.OTHER_DOCUMENT, DocumentCategory.OTHER ->
            dialogHelper?.showErrorMessageDialog(
                R.string.glovebox_category_title_other_document,
                getString(R.string.glovebox_blank_other_docs_error),
                cancelSameAsDismiss = true
            )
        else -> {
        }
    }

    /**
     * Every edit tap first marks the presenter as edited. The photo picker opens only for an
     * existing document, so in create mode a photo tap does nothing more.
     */
    override fun onMenuItemEdit(item: DocumentMenuItem) {
        presenter.markAsEdited()
        when (item) {
            is DocumentPhotoMenuItem -> {
                if (documentId != null) {
                    showPhotoOptionSelectorFragment()
                }
            }
            is DocumentDateMenuItem -> {
                // The picker opens at the item's date or at the current time when none is set.
                val dialogFragment = DatePickerDialogFragment.newInstance(
                    title = item.getEditTitle(requireContext()),
                    iniTimestamp = (item.date ?: Date()).time,
                    range =
                    if (item.type == DocumentMenuItemType.EFFECTIVE_DATE && presenter.document.vehicleInsurance?.expirationDate?.time != null) {
                        0..presenter.document.vehicleInsurance?.expirationDate?.time!!
                    } else if (item.type == DocumentMenuItemType.EXPIRATION_DATE) {
                        System.currentTimeMillis()..Long.MAX_VALUE
                    } else {
                        0..Long.MAX_VALUE
                    }
                )
                // The item type ordinal is used as the request code, so onActivityResult can map
                // the result back to the menu item type.
                dialogFragment.setTargetFragment(this, item.type.ordinal)
                // The type name serves as the fragment tag.
                dialogFragment.show(parentFragmentManager, item.type.name)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A request code below the category count with RESULT_OK is treated as a date picker
        // result and indexed into DocumentMenuItemType values.
        if (requestCode < DocumentCategory.values().size && resultCode == Activity.RESULT_OK) {
            // Only date items get the picked timestamp, and any other item is returned unchanged.
            presenter.updateMenuItem(DocumentMenuItemType.values()[requestCode]) {
                when (it) {
                    is DocumentDateMenuItem -> {
                        it.copy(
                            date = Date(
                                DatePickerDialogFragment.getResultTimestamp(
                                    data
                                )
                            )
                        )
                    }
                    else -> {
                        it
                    }
                }
            }
        }
    }

    /**
     * The selected URI is kept as a string, so a null argument becomes the text "null".
     */
    override fun onPhotoSelected(imageUri: Uri?) {
        editedImageUri = imageUri.toString()
        presenter.updateMenuItem(DocumentMenuItemType.PHOTO) {
            // Builds an image id from the local time: four-digit year, two-digit month and day, an
            // underscore, two-digit hour, minute and second, then milliseconds padded to at least
            // two digits.
            val formatter = DateTimeFormatterBuilder()
                .appendYear(4, 4)
                .appendMonthOfYear(2)
                .appendDayOfMonth(2)
                .appendLiteral("_")
                .appendHourOfDay(2)
                .appendMinuteOfHour(2)
                .appendSecondOfMinute(2)
                .appendMillisOfSecond(2)
                .toFormatter()
            (it as DocumentPhotoMenuItem).copy(
                imageId = LocalDateTime.now().toString(
                    formatter
                ), imageUri = imageUri
            )
        }
    }

    /**
     * Only RC_SYNC_DOCUMENT is handled. It requests all server documents of this category's type,
     * the persisting callback stores the response, and the loader sees the change.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // A null gloveboxApi skips the request with no callback.
            RC_SYNC_DOCUMENT -> getKoin().get<MojioClient>().gloveboxApi?.getDocuments(
                listOf(documentCategory.toServerType().serverKey)
            )?.enqueue(
                DataPersistingCallback<DataResponse<Document>>(
                    getApp(),
                    TAG,
                    "GetDocuments"
                ).withDelete(Document::class.java)
            )
        }
    }

    /**
     * A loaded document replaces the presenter's copy, and a pending local photo overrides the
     * stored image URI. A null load leaves the presenter unchanged.
     */
    override fun onDocumentLoaded(document: Document?) {
        if (editedImageUri != null) {
            document?.imageUri = editedImageUri
        }
        document?.let { presenter.document = it }
    }

    // If we care about uploads succeeding, we have to do one call to the image service for the image
    // upload and then another to the document service to actually save the document data
    private fun createDocument() {
        dialogHelper?.showProgress(R.string.saving)
        // execute returns the task, which is non-null, so the elvis branch runs only when there is
        // no image and the document is posted at once. Otherwise onApiSaveImageSuccess continues
        // the create after the upload.
        presenter.document.imageUri?.let { SaveImageAsyncTask(this, false).execute(it) } ?: createDocumentWithUploadedImage()
    }

    private fun createDocumentWithUploadedImage() {
        // Each save links the document to this vehicle alone. A missing vehicle id gives an empty
        // list. Before sending, the receipt subtype is filled in from the screen's category.
        val document = presenter.document.apply { assetIds = listOfNotNull(vehicleId); receipt?.fillSubtype(documentCategory) }
        getKoin().get<MojioClient>().gloveboxApi?.postDocument(document)?.enqueue(
            DataPersistingCallback.wrap(
                getApp(),
                CreateUpdateDocumentCallback(this, RC_CREATE_UPDATE_DOCUMENT)
            )
        )
    }
    // End write dance

    // We need to only upload the image if it's changed, so check if the local URI starts with "file"
    private fun updateDocument() {
        dialogHelper?.showProgress(R.string.updating)
        // An image already on the server is kept as it is, and only a local file URI triggers a
        // new upload before the PUT.
        presenter.document.imageUri?.takeIf { it.isNotUploaded() }?.let { SaveImageAsyncTask(this, true).execute(it) } ?: updateDocumentWithUploadedImage()
    }

    /**
     * True only for a non-null string with a "file" prefix, so a null image counts as uploaded.
     */
    private fun String?.isNotUploaded(): Boolean = this?.startsWith("file") == true

    /**
     * Matches the create step but PUTs to documentId, which is asserted non-null. This path is
     * reached only when documentId is non-empty.
     */
    private fun updateDocumentWithUploadedImage() {
        val document = presenter.document.apply { assetIds = listOfNotNull(vehicleId); receipt?.fillSubtype(documentCategory) }
        getKoin().get<MojioClient>().gloveboxApi?.putDocument(
            documentId!!,
            document
        )?.enqueue(
            DataPersistingCallback.wrap(
                getApp(),
                CreateUpdateDocumentCallback(this, RC_CREATE_UPDATE_DOCUMENT)
            )
        )
    }

    /**
     * Replaces the photo item's URI with the returned image id parsed as a Uri, then continues
     * with the create or update that started the upload. A null image gives a null id.
     */
    override fun onApiSaveImageSuccess(isEditMode: Boolean, image: Image?) {
        // Cleared first, so a later onDocumentLoaded no longer forces the local file URI back onto
        // the document.
        editedImageUri = null
        presenter.updateMenuItem(DocumentMenuItemType.PHOTO, false) {
            (it as DocumentPhotoMenuItem).copy(imageUri = Uri.parse(image?.id))
        }
        if (!isEditMode) {
            createDocumentWithUploadedImage()
        } else {
            updateDocumentWithUploadedImage()
        }
    }

    /**
     * An upload failure stops the save: the progress dialog closes, an error dialog appears, and
     * no document request is sent.
     */
    override fun onApiSaveImageError(
        isEditMode: Boolean,
        call: Call<Image>?,
        response: Response<Image>?
    ) {
        dialogHelper?.dismissProgress()
        dialogHelper?.showErrorMessageDialog(
            errorTitleResId = R.string.dialog_title_network_error,
            errorMessage = resources.getString(R.string.error_server_long),
            cancelSameAsDismiss = true
        )
    }

    /**
     * Closes the progress dialog and hands the server's document, which may be null, to the
     * navigation host.
     */
    override fun onApiCreateUpdateDocumentSuccess(
        call: Call<Document>,
        response: Response<Document>?
    ) {
        dialogHelper?.dismissProgress()
        (activity as GloveBoxNavigation).onDocumentCreated(response?.body())
    }

    /**
     * The document request failed, so the progress dialog closes and the same network error dialog
     * as a failed upload is shown.
     */
    override fun onApiCreateUpdateDocumentError(
        call: Call<Document>,
        response: Response<Document>?
    ) {
        dialogHelper?.dismissProgress()
        dialogHelper?.showErrorMessageDialog(
            errorTitleResId = R.string.dialog_title_network_error,
            errorMessage = resources.getString(R.string.error_server_long),
            cancelSameAsDismiss = true
        )
    }

    /**
     * Called from the background task. imageApi is asserted non-null, and encryption follows a
     * boolean resource, defaulting to false when there is no context.
     */
    private fun saveImage(body: MultipartBody.Part, isEditMode: Boolean) {
        getKoin().get<MojioClient>().imageApi!!
            .saveImage(
                data = body,
                encrypted = context?.getBoolean(R.bool.glovebox_image_encryption_enabled) == true
            )
            .enqueue(
                SaveEditableImageCallback(
                    isEditMode,
                    this,
                    RC_API_SAVE_IMAGE,
                    false
                )
            )
    }

    /**
     * Loads the picked image off the main thread, resizes it, writes it to a file and hands a
     * multipart part to saveImage. It holds the fragment weakly, so once the fragment is gone the
     * task does nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveImageAsyncTask(parent: DocumentFragment, val isEditMode: Boolean) :
        AsyncTask<String, Void, Void>() {

        private val parent by weak(parent)

        override fun doInBackground(vararg params: String): Void? {
            // Only the first parameter is read as the image URI.
            parent?.let { fragment ->
                val imageBitmap: Bitmap =
                    MediaStore.Images.Media.getBitmap(
                        fragment.requireContext().contentResolver,
                        Uri.parse(params.first())
                    )
                // The bitmap is passed to BitmapUtils.resize with 760 before upload.
                val resizedBitmap = BitmapUtils.resize(imageBitmap, 760)
                val requestBody = RequestBody.create(
                    MediaType.parse("image/png"),
                    BitmapUtils.toFile(fragment.requireContext(), resizedBitmap)
                )
                // The form field is "image", and the file name joins the category with a random
                // UUID so uploads do not collide.
                val part =
                    MultipartBody.Part.createFormData(
                        "image",
                        "Document_${fragment.documentCategory}_${UUID.randomUUID()}",
                        requestBody
                    )
                // saveImage only enqueues the call, so the result arrives later through the
                // SaveEditableImageCallback listener methods.
                fragment.saveImage(part, isEditMode)
            }
            return null
        }
    }

    /**
     * Dialog clicks need no handling here.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {}

    companion object {
        private const val ARG_DOCUMENT_ID = "DOCUMENT_ID"
        private const val ARG_VEHICLE_ID = "VEHICLE_ID"
        private const val ARG_SCREEN_MODE = "SCREEN_MODE"
        private const val ARG_PHOTO_URI = "ARG_PHOTO_URI"
        private const val ARG_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        /**
         * Request codes that tell the sync and the save callbacks apart.
         */
        private const val RC_SYNC_DOCUMENT = 100
        private const val RC_CREATE_UPDATE_DOCUMENT = 101
        private const val RC_API_SAVE_IMAGE = 102
        private const val LOADER_ID_DOCUMENT = 0
        /**
         * Public so callers and the presenter can compare against the screen mode passed in
         * arguments.
         */
        const val SCREEN_MODE_DISPLAY = 1
        const val SCREEN_MODE_EDIT = 2

        /**
         * Create mode sets no document id, so Save POSTs a new document. The optional photo seeds
         * the presenter's document.
         */
        fun newCreateDocumentInstance(
            photoUri: Uri?,
            vehicleId: String,
            vehicleName: String,
            documentCategory: DocumentCategory
        ): DocumentFragment {
            return DocumentFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                    putString(ARG_VEHICLE_NAME, vehicleName)
                    putInt(ARG_SCREEN_MODE, SCREEN_MODE_EDIT)
                    putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
                    putParcelable(ARG_PHOTO_URI, photoUri)
                }
            }
        }

        /**
         * Edit mode carries a document id, so the document is loaded and Save PUTs to it.
         */
        fun newEditDocumentInstance(
            vehicleId: String,
            vehicleName: String,
            documentId: String,
            documentCategory: DocumentCategory
        ): DocumentFragment {
            return DocumentFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                    putString(ARG_VEHICLE_NAME, vehicleName)
                    putInt(ARG_SCREEN_MODE, SCREEN_MODE_EDIT)
                    putString(ARG_DOCUMENT_ID, documentId)
                    putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
                }
            }
        }

        /**
         * Display mode shows a read-only document with an Edit action that opens the edit screen
         * for the same id.
         */
        fun newDisplayDocumentInstance(
            vehicleId: String,
            vehicleName: String,
            documentId: String,
            documentCategory: DocumentCategory
        ): DocumentFragment {
            return DocumentFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                    putString(ARG_VEHICLE_NAME, vehicleName)
                    putInt(ARG_SCREEN_MODE, SCREEN_MODE_DISPLAY)
                    putString(ARG_DOCUMENT_ID, documentId)
                    putInt(ARG_DOCUMENT_CATEGORY, documentCategory.ordinal)
                }
            }
        }
    }
}
