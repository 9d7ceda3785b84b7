/*
 * Shows address autocomplete predictions as single-line rows in a simple list item layout. Counts
 * and items come from the adapter's own list, not from ArrayAdapter's storage.
 * setAutocompletePredictionList replaces that list and refreshes the view. getView reuses rows
 * through a holder stored in each view's tag.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction

class AddressAutoCompleteAdapter(
    refContext: Context
) : ArrayAdapter<WrappedAutocompletePrediction>(refContext, LAYOUT_RESOURCE_ID) {

    private val list = mutableListOf<WrappedAutocompletePrediction>()

    override fun getCount() = list.size

    /**
     * Reads the private list directly, so a position out of range throws instead of returning
     * null.
     */
    override fun getItem(position: Int): WrappedAutocompletePrediction? = list[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            // Long prediction text is cut with an ellipsis at the end rather than wrapped.
            view = LayoutInflater.from(parent.context).inflate(LAYOUT_RESOURCE_ID, null)
            holder = ViewHolder()
            holder.textView = view.findViewById<TextView>(android.R.id.text1).apply {
                ellipsize = TextUtils.TruncateAt.END
            }
            view.tag = holder
        } else {
            view = convertView
            // Rows made by this method carry the holder that was set in the branch above.
            holder = convertView.tag as ViewHolder
        }

        val item = getItem(position)
        holder.textView!!.text = item?.getFullText(null)
        return view
    }

    fun setAutocompletePredictionList(list: List<@JvmSuppressWildcards WrappedAutocompletePrediction>?) {
        this.list.clear()
        // A null list leaves the adapter empty.
        list?.let { this.list.addAll(it) }
        notifyDataSetChanged()
    }

    private class ViewHolder {
        internal var textView: TextView? = null
    }

    companion object {
        const val LAYOUT_RESOURCE_ID = android.R.layout.simple_list_item_1
    }
}
