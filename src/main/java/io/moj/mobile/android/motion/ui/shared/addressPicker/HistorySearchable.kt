/*
 * Marks a saved search entry and tells which kind of row displays it.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

interface HistorySearchable {
    fun getType(): SearchHistoryType

    enum class SearchHistoryType {
        Gas, Place
    }
}
