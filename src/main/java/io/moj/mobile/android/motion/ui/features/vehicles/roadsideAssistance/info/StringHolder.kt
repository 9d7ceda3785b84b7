package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.view.View
import android.widget.TextView
import io.moj.mobile.android.motion.R

/** Row of a string choice (R.layout.item_allstate_year). */
class StringHolder(itemView: View) : BaseSingleSelectDialogFragmentAdapter.BaseHolder<String>(itemView) {

    /**
     * The layout must contain txt_title; it is looked up once per holder.
     */
    private val titleTextView: TextView = itemView.findViewById(R.id.txt_title)

    override fun bindHolder(item: String) {
        super.bindHolder(item)
        // Shows the string exactly as given, with no lookup or formatting.
        titleTextView.text = item
    }
}
