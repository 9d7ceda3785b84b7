/*
 * Lists place autocomplete predictions for a dropdown, with one line of full text per row. It
 * keeps its own prediction list and overrides getCount and getItem to read from it, so the
 * ArrayAdapter's internal array is not used. setAutocompletePredictionList swaps the contents and
 * notifies observers. Rows reuse recycled views through a ViewHolder stored in the view's tag.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.google.android.libraries.places.api.model.AutocompletePrediction

class LocationPickerAddressAutoCompleteAdapter(context: Context) :
    ArrayAdapter<AutocompletePrediction>(context, LAYOUT_RESOURCE_ID) {
    private val list: MutableList<AutocompletePrediction> = ArrayList()
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): AutocompletePrediction {
        return list[position]
    }

    /**
     * A recycled view carries its holder in the tag, so only fresh views are inflated and looked
     * up. Long text is cut with an ellipsis at the end.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var mutableConvertView = convertView
        val holder: ViewHolder?

        if (mutableConvertView == null) {
            mutableConvertView = LayoutInflater.from(context).inflate(
                    LAYOUT_RESOURCE_ID,
                    null
                )
            holder = ViewHolder(mutableConvertView)
            mutableConvertView.tag = holder
        } else {
            holder = mutableConvertView.tag as ViewHolder?
        }

        val prediction = getItem(position)
        holder?.textView?.text = prediction.getFullText(null)
        holder?.textView?.ellipsize = TextUtils.TruncateAt.END

        return mutableConvertView!!
    }

    fun setAutocompletePredictionList(list: List<AutocompletePrediction>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) {
        val textView: TextView = view.findViewById(android.R.id.text1)
    }

    companion object {
        private const val LAYOUT_RESOURCE_ID = android.R.layout.simple_list_item_1
    }

}
