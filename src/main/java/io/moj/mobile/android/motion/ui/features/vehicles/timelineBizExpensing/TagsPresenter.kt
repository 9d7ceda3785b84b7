package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.view.View
import android.widget.TextView
import io.moj.mobile.android.motion.R

class TagsPresenter(
    root: View,
    private val isMultiSelection: Boolean = false,
    private val selectionListener: OnSelectionChangeListener? = null,
    private val hideTags: List<Tags> = ArrayList()
) : View.OnClickListener {

    private val businessTagTextView: TextView = root.findViewById<TextView>(R.id.business_tag)!!.also {
        it.setOnClickListener(this)
    }
    private val commuteTagTextView: TextView = root.findViewById<TextView>(R.id.commute_tag)!!.also {
        it.setOnClickListener(this)
    }
    private val privateTagTextView: TextView = root.findViewById<TextView>(R.id.private_tag)!!.also {
        it.setOnClickListener(this)
    }

    /**
     * A look-up table that handles matching a selectable view with a tag.
     */
    private var selectedViewsMap = mutableMapOf<TextView, Tags>().apply {
        this[businessTagTextView] = Tags.BUSINESS
        this[commuteTagTextView] = Tags.COMMUTE
        this[privateTagTextView] = Tags.PRIVATE
    }

    /**
     * Must follow the map setup, since filtering removes entries from selectedViewsMap.
     */
    init {
        // Hide any tags inside `hideTags` list.
        filterTagViews()
    }

    fun setSelected(byTag: List<Tags>) {
        // Only turns tags on; tags not in byTag keep their current state.
        selectedViewsMap.forEach { entry ->
            val view: TextView = entry.key

            val tag = entry.value
            // Set it as selected.
            if (byTag.contains(tag)) updateSelection(view, true)
        }
    }

    private fun filterTagViews() {
        if (hideTags.isNotEmpty()) {
            selectedViewsMap.entries.toList().forEach { entry ->
                val view: TextView = entry.key
                val tag: Tags = entry.value
                if (hideTags.contains(tag)) {
                    view.setVisibility(View.GONE)
                    // Iterating a copy of the entries lets the map be modified here; removed tags
                    // then never react to setSelected, clicks or deselectAllTags.
                    selectedViewsMap.remove(view)
                }
            }
        }
    }

    override fun onClick(tagView: View) {
        updateSelection(tagView, !tagView.isSelected)

        if (!isMultiSelection) {
            // Remove any other selection.
            selectedViewsMap[tagView]?.let { deselectOthersThen(it) }
        }

        // Notify listener, if available.
        selectedViewsMap[tagView]?.let { selectionListener?.onTagSelected(it) }
    }

    private fun updateSelection(tagView: View, selection: Boolean) {
        // Update view.
        tagView.isSelected = selection

        // Update tag state.
        selectedViewsMap[tagView]?.isSelectedTag = selection
    }

    fun getSelectedToFilter(): List<Tags> {
        // Selection lives on the enum constants, so it is shared by every presenter and survives
        // deselection only through these calls; hidden tags keep their state but are not returned.
        return Tags.values().filter { it.isSelectedTag && !hideTags.contains(it) }
    }

    /**
     * Deselects all tags, except provided one.
     */
    private fun deselectOthersThen(selectedTag: Tags) {
        // Filter-out provided tag.
        val unSelectOthers = selectedViewsMap.filter { it.value != selectedTag }
        unSelectOthers.forEach {
            it.key.isSelected = false
            it.value.isSelectedTag = false
        }
    }

    /**
     * Deselects all tags.
     */
    fun deselectAllTags() {
        selectedViewsMap.forEach { entry ->
            entry.key.isSelected = false
            entry.value.isSelectedTag = false
        }
    }

    /**
     * A callback that handles tag selection changes.
     */
    interface OnSelectionChangeListener {
        fun onTagSelected(selectedTag: Tags)
    }

    /**
     * Maps tag name to a select-able state.
     */
    enum class Tags(val tagName: String, var isSelectedTag: Boolean = false) {
        BUSINESS("business"),
        COMMUTE("commute"),
        PRIVATE("personal");
    }
}
