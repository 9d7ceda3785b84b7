/*
 * Shows a document's menu items in a RecyclerView, either as an editable vertical list or as a
 * read-only grid. The constructor picks the adapter and layout from screenMode, then fills the
 * adapter with one item per menu type for the category. The adapter's items are the only state:
 * reading document rebuilds a Document from them, and setting it replaces them all. Callers change
 * single entries through updateMenuItem and record edits with markAsEdited.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.documentMenu
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.displayMenuGridLayout
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toDocument
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.toPresentation
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.common.lcm

class DocumentPresenter(
    private val view: View,
    private val editListener: DocumentEditAdapter.OnEditListener,
    val screenMode: Int,
    private val documentCategory: DocumentCategory,
    document: Document?,
    private val vehicleName: String?,
    private val photoClickListener: DocumentDisplayAdapter.OnPhotoClickListener
) {
    private val menuListAdapter: DocumentMenuAdapter

    /**
     * Recomputed on each access; any screenMode other than 1 (display) or 2 (edit) throws.
     */
    private val isEditMode get() = when (screenMode) {
        1 -> false
        2 -> true
        else -> error("Invalid document screen mode")
    }

    /**
     * Items are rebuilt from the value on each set; unlike the constructor, a null vehicleName
     * falls back to the default vehicle name.
     */
    var document: Document
        get() = menuListAdapter.items.toDocument(documentCategory, view.context)
        set(value) {
            menuListAdapter.items = DocumentMenuItemType.documentMenu(documentCategory, isEditMode).map {
                it.toPresentation(
                    documentCategory,
                    value,
                    vehicleName ?: VehicleUtils.getDefaultVehicleName(view.context)
                )
            }
        }

    /**
     * Only ever becomes true, via markAsEdited.
     */
    var documentEdited = false
        private set

    init {
        val menuList = view.findViewById<RecyclerView>(R.id.list_menu)

        if (isEditMode) {
            // Set vertical layout for edit mode
            menuList.layoutManager = LinearLayoutManager(view.context)
            // Both branches must assign menuListAdapter before the items are filled below.
            menuListAdapter = DocumentEditAdapter(documentCategory, editListener)

        } else {
            // Set grid layout with predefined row/column counts for display mode
            val displayMenuLayout = documentCategory.displayMenuGridLayout
            // For rows of [2, 3] columns this gives 6 spans, so every row fills the full width.
            val spanCount = displayMenuLayout.lcm()
            val gridLayoutManager = GridLayoutManager(view.context, spanCount)
                .apply { spanSizeLookup = DisplayModeSpanSizeLookup(displayMenuLayout, spanCount) }
            menuList.layoutManager = gridLayoutManager

            menuListAdapter = DocumentDisplayAdapter(documentCategory)
                .apply { listener = photoClickListener }
        }

        // The constructor's document may be null and vehicleName is passed as given.
        menuListAdapter.items =
            DocumentMenuItemType.documentMenu(documentCategory, isEditMode)
                .map {
                    it.toPresentation(
                        documentCategory,
                        document,
                        vehicleName
                    )
                }

        menuList.adapter = menuListAdapter
    }

    fun markAsEdited() {
        documentEdited = true
    }

    /**
     * An item of the given type must exist: otherwise indexOfFirst yields -1 and the lookup
     * throws.
     */
    fun updateMenuItem(
        type: DocumentMenuItemType,
        notify: Boolean = true,
        updatedItem: (DocumentMenuItem) -> DocumentMenuItem
    ) {
        val index = menuListAdapter.items.indexOfFirst { it.type == type }
        menuListAdapter.updateItem(updatedItem(menuListAdapter.items[index]), notify)
    }

    /**
     * Maps each adapter position to its span width, assuming positions fill the grid row by row.
     */
    private class DisplayModeSpanSizeLookup(
        displayMenuLayout: List<Int>,
        spanCount: Int
    ) : GridLayoutManager.SpanSizeLookup() {

        /**
         * With rows [2, 3] and spanCount 6 this is [3, 3, 2, 2, 2].
         */
        private val weightList = displayMenuLayout.flatMap { columnCount ->
            List(columnCount) { spanCount / columnCount }
        }

        /**
         * A position past the last listed row throws.
         */
        override fun getSpanSize(position: Int): Int = weightList[position]
    }
}
