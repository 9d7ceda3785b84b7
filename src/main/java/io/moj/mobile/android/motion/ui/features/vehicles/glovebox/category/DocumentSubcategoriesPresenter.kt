/*
 * Fills the list inside an already inflated view with the parent category's enabled subcategories,
 * doing all its wiring once in the constructor.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R

class DocumentSubcategoriesPresenter(
    view: View,
    parentCategory: DocumentCategory,
    listener: DocumentSubcategoriesAdapter.Listener
) {

    init {
        // The view must contain a RecyclerView with id list, or the next line fails on null.
        val listView = view.findViewById<RecyclerView>(R.id.list)
        listView.adapter = DocumentSubcategoriesAdapter(
            items = parentCategory.enabledSubcategories(view.context),
            listener = listener
        )
        listView.layoutManager = LinearLayoutManager(view.context)
    }
}
