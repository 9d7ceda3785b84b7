/*
 * Shows a vehicle's timeline filtered by date range and tags, loaded page by page, with a single
 * button that either reloads the list or emails an export of it. onCreateView builds the tag and
 * timeline presenters, then executeBindings ties the view model's LiveData to them: the filtered
 * list is cleared and a load requested, and each list emission goes to the presenter and resets
 * the button's state and label. Tag taps write the selection back to the view model and reload
 * from the first page, and the three dialog options map to XLS, CSV and PDF export. The back-press
 * flag is handed to the view model in onPause and cleared in onResume.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.filterResults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.ExportFormat
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.CarTimelineBaseBizExpensingFragment
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.CarTimelineBizExpensingPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TagsPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineVM
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.ui.shared.ThreeOptionBottomSheetFragment
import io.moj.mobile.module.utility.android.extension.hideKeyboard
import java.util.Locale

class CarTimelineBizExpensingFilterResultsFragment :
    CarTimelineBaseBizExpensingFragment(), View.OnClickListener, TagsPresenter.OnSelectionChangeListener, ThreeOptionBottomSheetFragment.OnDeviceOptionListener {
    private lateinit var tagsPresenter: TagsPresenter
    /**
     * Set only in onBackPressed and cleared in onResume, so onPause reports true only for a pause
     * that follows a back press.
     */
    var fragmentBackPressed = false

    /**
     * True until the first filtered list arrives; refreshTimeline and onNextPage pass it through,
     * so only loads requested before that first emission ask for a first load.
     */
    var firstLoad = true

    override fun fragmentLayout(): Int {
        return R.layout.fragment_vehicle_timeline_biz_expensing_filter_results
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The non-null assertion throws if the base class returns no view.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        // The cast throws if this fragment is hosted by any other activity.
        val activity = activity as CatTimelineFilterActivity
        activity.setToolbarSubtitle(
            getString(R.string.filter_results_timeline_subtitle_format,
                viewModel.startDate.value, viewModel.endDate.value))
        view.findViewById<Button>(R.id.btn_export_trips).setOnClickListener(this)
        // Tags start empty and are filled from the view model's tags via handleTags; taps come
        // back through onTagSelected.
        tagsPresenter = TagsPresenter(view.findViewById(R.id.tags), true, this, listOf())
        presenter = CarTimelineBizExpensingPresenter(view, this, this, true, this@CarTimelineBizExpensingFilterResultsFragment)
        // Pull-to-refresh is off and onRefresh does nothing, so a pending refresh can only be
        // started from the export button.
        presenter.swipeRefreshLayout.isEnabled = false
        return view
    }

    override fun executeBindings(viewModel: TimelineVM) {
        super.executeBindings(viewModel)
        viewModel.tags.observe(viewLifecycleOwner, Observer { handleTags(it) })
        viewModel.exportSuccess.observe(viewLifecycleOwner, Observer { if (it) onExportTripsSuccess() })
        viewModel.error.observe(viewLifecycleOwner, Observer { if (it != null) showError(it) })
        viewModel.taggingSuccess.observe(viewLifecycleOwner, Observer {
            if (it) {
                presenter.notifyAdapter()
            }
        })
        // Any change to the refresh flag relabels the button.
        viewModel.shouldRefreshFilteredTimeline.observe(this, Observer { setExportButtonText() })
        // The list is cleared and a load requested before the filteredTimeline observer below is
        // attached.
        viewModel.clearFilteredTimeline()
        refreshTimeline()
        viewModel.filteredTimeline.observe(viewLifecycleOwner, Observer {
            this.firstLoad = false
            presenter.setTimeline(it ?: listOf())
            val btnExport = root.findViewById<Button>(R.id.btn_export_trips)
            // Enabled when a refresh is pending or the presenter holds at least one item; with 0
            // items and no pending refresh the button stays disabled.
            btnExport.isEnabled = viewModel.shouldRefreshFilteredTimeline.value == true || presenter.getTimelineItemsSize() > 0
            setExportButtonText()
        })
        viewModel.filterHasMore.observe(viewLifecycleOwner, Observer { presenter.onPageComplete(it) })
    }

    /**
     * A pending refresh forces the button on with the refresh label; otherwise the label is the
     * plural picked by the list size, a null list counting as 0, and the enabled state is left
     * unchanged.
     */
    private fun setExportButtonText() {
        val btnExport = root.findViewById<Button>(R.id.btn_export_trips)
        if (viewModel.shouldRefreshFilteredTimeline.value == true) {
            btnExport.isEnabled = true
            btnExport.text = getString(R.string.refresh)
        } else {
            btnExport.text = btnExport.context?.resources?.getQuantityString(R.plurals.export_trips, viewModel.filteredTimeline.value?.size ?: 0)
        }
    }

    override fun onRefresh() = Unit

    private fun handleTags(tags: List<TagsPresenter.Tags>) {
        val selectedTags = tags.filter { it.isSelectedTag }
        tagsPresenter.setSelected(selectedTags)
    }

    override fun onNextPage() {
        viewModel.loadFilteredTimeline(firstLoad)
    }

    /**
     * Empties the presenter and sets its page state to true before asking the view model for data.
     */
    override fun refreshTimeline() {
        presenter.setTimeline(listOf())
        presenter.onPageComplete(true)
        viewModel.loadFilteredTimeline(firstLoad)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_export_trips) {
            // A pending refresh reloads from the first page; otherwise export needs at least one
            // email, and a null user or empty email list shows the no-email error.
            if (viewModel.shouldRefreshFilteredTimeline.value == true) {
                viewModel.loadFilteredTimeline(true)
            } else {
                val userEmail = viewModel.user?.emails?.isNotEmpty()
                if (userEmail != null && userEmail) {
                    showFormatChooserDialog()
                } else {
                    showError(ModelStateError.TRIP_EXPORT_NO_EMAIL_ERROR)
                }
            }
        }
    }

    private fun showFormatChooserDialog() {
        // The title names the first email address, falling back to the lowercased sign-up hint
        // text when there is none.
        val userEmail = viewModel.user?.emails?.firstOrNull()?.address ?: getString(R.string.sign_up_email_hint).toLowerCase(Locale.getDefault())
        val title = getString(R.string.timeline_select_an_option_dialog_title, userEmail)
        val option1 = getString(R.string.timeline_email_as_xls)
        val option2 = getString(R.string.timeline_email_as_csv)
        val option3 = getString(R.string.timeline_email_as_pdf)
        val dialog = ThreeOptionBottomSheetFragment.newInstance(title, option1, option2, option3, isCancelable = false)
        dialog.show(parentFragmentManager, getString(R.string.timeline_select_an_option))
        // The listener is attached after show; each option calls the matching exportTrip format
        // below.
        dialog.setListener(this)
    }

    override fun onOptionOneSelected() {
        viewModel.exportTrip(ExportFormat.XLS)
    }

    override fun onOptionTwoSelected() {
        viewModel.exportTrip(ExportFormat.CSV)
    }

    override fun onOptionThreeSelected() {
        viewModel.exportTrip(ExportFormat.PDF)
    }

    /**
     * LiveData hands its last value to new observers, so resetting exportSuccess to false keeps
     * the snackbar from showing again when the view is rebuilt.
     */
    private fun onExportTripsSuccess() {
        ThemedSnackbar.DEFAULT.make(root, R.string.dialog_export_success, Snackbar.LENGTH_SHORT).show()
        // Reset object here
        viewModel.exportSuccess.value = false
    }

    override fun onTagSelected(selectedTag: TagsPresenter.Tags) {
        // The selection is written back to viewModel.tags, which also re-runs handleTags through
        // its observer, and the reload always starts as a first load.
        viewModel.tags.value = tagsPresenter.getSelectedToFilter()
        viewModel.loadFilteredTimeline(firstLoad = true)
    }

    override fun onBackPressed(): Boolean {
        fragmentBackPressed = true
        return super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Set this VM and pass the event boolean
        viewModel.isBackPressed.value = fragmentBackPressed
        activity?.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        fragmentBackPressed = false
    }

    companion object {
        /**
         * Arguments come from the base class's newArgument, keyed by vehicle id and creation time.
         */
        fun newInstance(vehicleId: String, vehicleCreateTime: Long): CarTimelineBizExpensingFilterResultsFragment {
            return CarTimelineBizExpensingFilterResultsFragment().also {
                it.arguments = newArgument(vehicleId, vehicleCreateTime)
            }
        }

        const val DATE_FORMAT_WITH_YEAR = 65556
    }
}
