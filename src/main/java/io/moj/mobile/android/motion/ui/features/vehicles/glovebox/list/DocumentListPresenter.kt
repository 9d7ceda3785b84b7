/*
 * Binds a category's documents to a RecyclerView, with a progress overlay and an add-document
 * button. Each Document is wrapped in a DocumentListItem that carries the current assetName, so
 * assetName should be set before setDocuments. Selection is read back from the adapter's items,
 * and select mode toggles the add button.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory

class DocumentListPresenter(view: View, documentCategory: DocumentCategory, private val listener: Listener) {

    interface Listener : DocumentListAdapter.Listener {
        fun onAddNewDocument()
    }

    private val adapter = DocumentListAdapter(documentCategory, false, listener)
    private val list = view.findViewById(R.id.list) as RecyclerView
    private val progressBar = view.findViewById(R.id.progress) as FrameLayout
    private val fabAddDocument = view.findViewById(R.id.fab_add_document) as FloatingActionButton
    /**
     * This value is copied into items only when setDocuments runs, so changing it later leaves
     * existing rows unchanged.
     */
    var assetName: String = ""

    init {
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        // The list stays hidden until loading is set to false.
        list.visibility = View.GONE

        fabAddDocument.setOnClickListener { listener.onAddNewDocument() }
    }

    fun setDocuments(value: List<Document>) {
        // Replaces all adapter items, and every item starts unselected.
        adapter.items = value.map { DocumentListItem(it, assetName, false) }
    }

    fun getDocuments(): List<Document> {
        return adapter.items.map { it.document }
    }

    fun getSelectedDocuments(): List<String> {
        // Each selected document must have a non-null id, otherwise the !! throws.
        return adapter.items.filter { it.isSelected }.map { it.document.id!! }
    }

    fun getSelectedDocumentsCount(): Int {
        return adapter.items.filter { it.isSelected }.count()
    }

    /**
     * The setter always shows exactly one of the list and the progress overlay. The getter reports
     * only the overlay's state.
     */
    var loading: Boolean
        get() = progressBar.visibility == View.VISIBLE
        set(value) {
            list.visibility = if (value) View.GONE else View.VISIBLE
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }

    fun enableSelectMode() {
        // The add button stays hidden for as long as select mode is on.
        adapter.isSelectMode = true
        fabAddDocument.visibility = View.GONE
    }

    fun disableSelectMode() {
        adapter.isSelectMode = false
        fabAddDocument.visibility = View.VISIBLE
    }

}
