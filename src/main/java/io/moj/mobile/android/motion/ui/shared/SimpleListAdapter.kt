package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

/**
 * A single-choice list of strings: tapping a row selects it, and the selected row is checked and
 * drawn in [selectedColor].
 */
class SimpleListAdapter(private val context: Context, private val selectedColor: Int) : BaseAdapter() {

    /**
     * A null list given to setList leaves the adapter empty.
     */
    private var items: List<String> = emptyList()

    var selectedItem: String? = null
        private set

    fun setList(list: ArrayList<String>?, selected: String?) {
        items = list ?: emptyList()
        selectedItem = selected
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        val item = items[position]
        // A freshly inflated row stores its default text colour in its tag, so a recycled row that
        // was drawn selected can return to that colour.
        if (convertView == null) view.tag = view.currentTextColor
        view.text = item
        // Matching is by string equality, so duplicate entries are checked together.
        view.isChecked = item == selectedItem
        view.setTextColor(if (view.isChecked) selectedColor else view.tag as Int)
        view.setOnClickListener {
            // A tap only changes selectedItem and redraws the list. Nothing is notified, so
            // callers read selectedItem themselves.
            selectedItem = item
            notifyDataSetChanged()
        }
        return view
    }
}
