/*
 * Builds the local-store query for documents. newArguments writes the asset id, document types and
 * a flag into a Bundle under private keys, and enqueue reads them back. enqueue then returns a
 * ListLoader for Document whose selection matches those types, one placeholder per type.
 */
package io.moj.mobile.android.motion.data.loader.document

import android.content.Context
import android.os.Bundle

import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.module.utility.android.extension.boolean
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.stringArray

import kotlin.properties.Delegates

class DocumentsLocalLoader(private val context: Context) {

    companion object {
        private const val KEY_ASSET_ID = "ASSET_ID"

        private const val KEY_DOCUMENT_TYPE = "DOCUMENT_TYPE"

        private const val KEY_INCLUDE_DOCS_WITHOUT_ASSES_IDS = "INCLUDE_DOCS_WITHOUT_ASSES_IDS"

        fun newArguments(
                assetId: String,
                documentTypes: Array<out String>,
                includeDocumentsWithoutAssetIds: Boolean
        ) = Bundle().apply {
            putStringArray(KEY_DOCUMENT_TYPE, documentTypes)
            putString(KEY_ASSET_ID, assetId)
            putBoolean(KEY_INCLUDE_DOCS_WITHOUT_ASSES_IDS, includeDocumentsWithoutAssetIds)
        }
    }

    private var assetId: String? = null

    /**
     * Delegates.notNull makes any read before the first enqueue throw IllegalStateException.
     */
    private var includeDocumentsWithoutAssetIds by Delegates.notNull<Boolean>()

    fun enqueue(args: Bundle?): Loader<List<Document>> {
        assetId = args.string(KEY_ASSET_ID)
        includeDocumentsWithoutAssetIds = args.boolean(KEY_INCLUDE_DOCS_WITHOUT_ASSES_IDS)
        val documentSubTypes = args.stringArray(KEY_DOCUMENT_TYPE)
        // The type array serves both as the placeholder count and, spread, as the bound values, so
        // the two always match in length.
        return ListLoader(context, Document::class.java)
                .withSelection(documentSubTypes.selectionStatement, *documentSubTypes)
    }

    // one "?" placeholder per document type: "type IN(?,?,?)"
    private val Array<String>.selectionStatement: String
        get() {
            val iterator = iterator()
            var s = "type IN("
            // Each step consumes one element and then looks ahead. For example, two types give
            // "?," and then "?)".
            while (iterator.hasNext()) {
                iterator.next()
                s += if (iterator.hasNext()) "?," else "?)"
            }
            return s
        }

    fun onLoaderReset(loader: Loader<List<Document>>) {}

}
