package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.filterResults

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.di.TIMELINE_QUALIFIER
import io.moj.mobile.android.motion.di.TIMELINE_SCOPE_NAME
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TagsPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineVM
import io.moj.mobile.android.motion.ui.shared.TimelineFilterDialogFragment
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * The business timeline's filter: a date range and the trip tags. "Apply" writes them to the
 * timeline scope's TimelineVM (shared with the results screen) and opens the filter results.
 */
class CarTimelineBizExpensingFilterDialogFragment : TimelineFilterDialogFragment(),
    TagsPresenter.OnSelectionChangeListener {

    private lateinit var tagsPresenter: TagsPresenter

    /**
     * Resolved from the named timeline scope, so writes in apply() reach the same TimelineVM the
     * results screen reads while that scope stays open.
     */
    private val viewModel: TimelineVM by lazy {
        getKoin().getOrCreateScope(TIMELINE_SCOPE_NAME, TIMELINE_QUALIFIER).get<TimelineVM> {
            parametersOf(requireArguments().getString(ARG_VEHICLE_ID), requireArguments().getLong(ARG_CREATION))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Unlike the classic filter, the saved dates reuse the ARG_START/ARG_END keys. A saved
        // value wins over the argument.
        startTimestamp = savedInstanceState?.getLong(ARG_START) ?: args.getLong(ARG_START)
        endTimestamp = savedInstanceState?.getLong(ARG_END) ?: args.getLong(ARG_END)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_timeline_filter_dialog, null)
        // The layout is shared with the classic filter: the type checkboxes are hidden and the tag
        // list is shown instead.
        view.findViewById<View>(R.id.container_type_filters).visibility = View.GONE
        view.findViewById<View>(R.id.tags).visibility = View.VISIBLE
        bindDates(view)
        tagsPresenter = TagsPresenter(view.findViewById(R.id.tags), true, this)
        // Tags already flagged isSelectedTag in the view model start selected. If no tag list is
        // loaded yet, nothing is preselected.
        viewModel.tags.value?.let { tags -> tagsPresenter.setSelected(tags.filter { it.isSelectedTag }) }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(view)
            .setPositiveButton(R.string.vehicle_timeline_filter_apply) { _, _ -> apply() }
            .create()
    }

    /**
     * The view model is updated before the results activity starts, so that screen opens with the
     * new range and tags.
     */
    private fun apply() {
        viewModel.startTimestamp.value = startTimestamp
        viewModel.endTimestamp.value = endTimestamp
        viewModel.tags.value = tagsPresenter.getSelectedToFilter()
        val args = requireArguments()
        // The vehicle id is non-null here because newInstance always stores a String under
        // ARG_VEHICLE_ID.
        startActivity(CatTimelineFilterActivity.newIntent(requireContext(), args.getString(ARG_VEHICLE_ID)!!, args.getLong(ARG_CREATION)))
    }

    /**
     * Tag changes are not tracked one by one; the selection is read once, in apply().
     */
    override fun onTagSelected(selectedTag: TagsPresenter.Tags) = Unit

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(ARG_START, startTimestamp)
        outState.putLong(ARG_END, endTimestamp)
    }

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CREATION = "ARG_CREATION"
        private const val ARG_START = "ARG_START"
        private const val ARG_END = "ARG_END"

        fun newInstance(vehicleId: String, title: String, vehicleCreationTimestamp: Long, startTimestamp: Long, endTimestamp: Long) =
            CarTimelineBizExpensingFilterDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                    putString(ARG_TITLE, title)
                    putLong(ARG_CREATION, vehicleCreationTimestamp)
                    putLong(ARG_START, startTimestamp)
                    putLong(ARG_END, endTimestamp)
                }
            }
    }
}
