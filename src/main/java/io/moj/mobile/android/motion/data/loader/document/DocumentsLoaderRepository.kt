/*
 * Loads documents of the given types for one asset from two sources: a fragment-scoped loader over
 * the local store, and a remote glovebox request handled by a DataPersistingCallback.
 * loadDocuments starts both, and cached rows reach handleData through onLoadFinished, which
 * filters them by asset and reports them to the optional listener. The shared initialLoading flag
 * links the two paths: until a remote response arrives, an empty cached list is held back and the
 * loading state stays on.
 */
package io.moj.mobile.android.motion.data.loader.document

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.util.or
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.db.Selection

import retrofit2.Call
import retrofit2.Response

private const val LOADER_ID_DOCUMENTS = 0

class DocumentsLoaderRepository(
    private val app: App?,
    private val fragment: Fragment,
    private val apiClient: MojioClient,
    private val assetId: String,
    private val documentTypes: List<String>,
    private val includeDocumentsWithoutAssetIds: Boolean,
    private val listener: Listener? = null
) : LoaderManager.LoaderCallbacks<List<Document>> {
    private val documentsLoaderCallbacks: DocumentsLocalLoader

    /**
     * Cleared by the first successful remote response; a remote failure leaves it true.
     */
    private var initialLoading = true

    private val callback: DataPersistingCallback<DataResponse<Document>>

    init {
        documentsLoaderCallbacks = DocumentsLocalLoader(fragment.requireContext())
        callback = DataPersistingCallback.wrap(app,
            object : LoggingCallback<DataResponse<Document>>(app, TAG) {
                override fun onCallbackFailure(call: Call<DataResponse<Document>>, t: Throwable) {
                    // Ends the loading state when the request fails, while initialLoading stays
                    // true.
                    if (listener != null) listener.onDocumentLoading(false)
                }

                override fun onCallbackResponse(
                    call: Call<DataResponse<Document>>,
                    response: Response<DataResponse<Document>>
                ) {
                    initialLoading = false
                }
            },
            true
        ).apply {
            // ORs one equality term per document type and hands the result, with
            // Document::class.java, to withDelete. For example, types [a, b] give type = a OR type
            // = b. first() needs documentTypes to be non-empty, or construction throws
            // NoSuchElementException.
            withDelete(
                documentTypes.drop(1).fold(Selection.equals("type", documentTypes.first())) { acc, next ->
                    acc.or(Selection.equals("type", next))
                },
                Document::class.java
            )
        }
    }

    override fun onLoadFinished(loader: Loader<List<Document>>, data: List<Document>?) {
        handleData(data)
    }

    fun loadDocuments() {
        loadFromCache()
        loadFromRemote()
    }

    fun abortLoading() {
        LoaderManager.getInstance(fragment).destroyLoader(LOADER_ID_DOCUMENTS)
    }

    fun loadFromRemote() {
        // If gloveboxApi is null, nothing is requested and initialLoading stays true.
        apiClient.gloveboxApi
            ?.getDocuments(documentTypes)
            ?.enqueue(callback)
    }

    fun loadFromCache() {
        // initLoader creates a loader only when none exists under this id; otherwise it reuses the
        // existing one. So onCreateLoader, and its loading-true report, run once per loader until
        // abortLoading destroys it.
        LoaderManager.getInstance(fragment).initLoader(
            LOADER_ID_DOCUMENTS,
            DocumentsLocalLoader.newArguments(assetId, documentTypes.toTypedArray(), false),
            this
        )
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Document>> {
        if (listener != null) listener.onDocumentLoading(true)
        return documentsLoaderCallbacks.enqueue(args)
    }

    override fun onLoaderReset(loader: Loader<List<Document>>) {
        documentsLoaderCallbacks.onLoaderReset(loader)
    }

    /**
     * Documents that have asset ids are kept only if they list assetId. Those with null asset ids
     * are kept only when includeDocumentsWithoutAssetIds is true.
     */
    private fun handleData(data: List<Document>?) {
        if (data != null) {
            // an empty cached result is ignored until the first remote response has arrived
            data.filter { it.assetIds?.contains(assetId) ?: includeDocumentsWithoutAssetIds }
                    .takeIf { !(it.isEmpty() && initialLoading) }
                    ?.let { documents ->
                        listener?.onDocumentsLoaded(documents)
                        // Loading ends only when a list is delivered; a held-back empty list
                        // leaves it on.
                        listener?.onDocumentLoading(false)
                    }
        }
    }

    interface Listener {
        fun onDocumentLoading(isLoading: Boolean)

        fun onDocumentsLoaded(documents: List<Document>)
    }

}
