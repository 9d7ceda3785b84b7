/*
 * Supplies a ListView with one checkable text row per environment, checking the row whose list
 * position matches the selected index. Both setters replace state and call notifyDataSetChanged to
 * redraw. Rows are recycled through a holder stored in the view tag.
 */
package io.moj.mobile.android.motion.ui.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.R

class EnvironmentPickerAdapter(private val context: Context) : BaseAdapter() {
    private var environments: List<MojioEnvironment> = listOf()
    /**
     * A position in the current list, not an enum ordinal. Replacing the list does not reset it,
     * so when it is past the end, no row is checked.
     */
    private var selectedEnvironmentIndex: Int = 0

    fun setEnvironmentList(environments: List<MojioEnvironment>) {
        this.environments = environments
        notifyDataSetChanged()
    }

    fun setEnvironment(environmentIndex: Int) {
        selectedEnvironmentIndex = environmentIndex
        notifyDataSetChanged()
    }

    override fun getCount(): Int = environments.size

    override fun getItem(position: Int): MojioEnvironment = environments[position]

    /**
     * Uses the enum ordinal, so an environment keeps its id even when the list is shortened.
     */
    override fun getItemId(position: Int): Long = environments[position].ordinal.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_selector_environment, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            // A recycled row already carries its holder in the tag, which skips the findViewById
            // lookup.
            viewHolder = convertView.tag as ViewHolder
        }

        viewHolder.checkedTextView.text = getItem(position).name
        // Every bound row sets isChecked explicitly, so a recycled view does not keep a stale
        // check.
        viewHolder.checkedTextView.isChecked = selectedEnvironmentIndex == position
        return view
    }

    private class ViewHolder(itemView: View) {
        val checkedTextView: CheckedTextView = itemView.findViewById(R.id.txt_name)
    }
}
