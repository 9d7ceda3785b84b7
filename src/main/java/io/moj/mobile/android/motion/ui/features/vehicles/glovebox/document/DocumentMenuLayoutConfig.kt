/*
 * Gives each category a list of grid numbers for its display menu, chosen by the category's root.
 * Only three roots get their own list; every other root gets the default.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.root

val DocumentCategory.displayMenuGridLayout : List<Int>
    get() {
        // Going through root() means a subcategory uses its root's layout.
        return when (root()) {
            DocumentCategory.INSURANCE -> getDisplayMenuLayoutInsurance()
            DocumentCategory.RECEIPT -> getDisplayMenuLayoutReceipt()
            DocumentCategory.OTHER -> getDisplayMenuLayoutOther()
            else -> getDisplayMenuLayoutDefault()
        }
    }

private fun getDisplayMenuLayoutDefault() : List<Int> {
    return listOf(1, 1, 2, 2, 2)
}

private fun getDisplayMenuLayoutOther() : List<Int> {
    return listOf(1, 1, 2, 1, 1)
}

private fun getDisplayMenuLayoutInsurance() : List<Int> {
    return listOf(1, 1, 2, 2, 1)
}

private fun getDisplayMenuLayoutReceipt() : List<Int> {
    // The receipt list has four entries, while the others have five.
    return listOf(1, 1, 3, 1)
}
