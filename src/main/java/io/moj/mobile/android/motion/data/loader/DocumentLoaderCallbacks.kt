/*
 * Loads a single Document by id through a generic entity loader and passes the result, which may
 * be null, to a listener. The id travels in the Bundle built by newArguments, and onCreateLoader
 * reads it back under the same key.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.Document

class DocumentLoaderCallbacks(private val context: Context, private val listener: Listener) : LoaderManager.LoaderCallbacks<Document> {

    companion object {
        private const val ARG_DOCUMENT_ID = "ARG_DOCUMENT_ID"

        fun newArguments(documentId: String): Bundle {
            return Bundle().apply {
                putString(ARG_DOCUMENT_ID, documentId)
            }
        }
    }

    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<Document> {

        // With no args or no stored id, the selection "Id = ?" is bound to an empty string rather
        // than left unbound.
        val documentId = args?.getString(ARG_DOCUMENT_ID)
        return EntityLoader<Document>(
            context,
            Document::class.java,
            "Id = ?",
            *arrayOf(documentId ?: "")
        )
    }

    override fun onLoadFinished(loader: Loader<Document>, data: Document?) {
        listener.onDocumentLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<Document>) {
    }

    interface Listener {
        fun onDocumentLoaded(document: Document?)
    }
}
