package io.moj.mobile.android.motion.ui.features.common.overview

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.ServiceSchedule

/**
 * The overview presenter shows a grid view of menu items.
 */
class OverviewPresenterImpl(val root: View, overviewMenuListener: OverviewPresenter.OnOverviewMenuListener) : OverviewPresenter(root, overviewMenuListener) {
    /**
     * Both views must exist in the root layout; findViewById failures surface during construction.
     */
    private val statusTextView: TextView = root.findViewById(R.id.overview_status_title)
    private val overviewLine: View = root.findViewById(R.id.line_overview)
    override val adapter: OverviewAdapterImpl
    override val layoutManager: GridLayoutManager

    /**
     * Initializes the overview class with the supplied asset and device but requests that
     * only vehicle like assets be displayed.
     *
     * @param asset Asset that is currently selected in the parent panel
     * @param device Device whose mojio is currently associated with asset.
     */
    override fun setData(asset: Asset?, device: Device?, serviceSchedule: ServiceSchedule?) {
        // A null asset or a non-vehicle asset hides and clears the overview instead of showing
        // partial data.
        if (asset != null && asset.isVehicle) {
            // The status title and line are hidden whenever vehicle data is shown, so only the
            // grid remains.
            overviewLine.visibility = View.GONE
            statusTextView.visibility = View.GONE
            super.setData(asset, device, serviceSchedule)
        } else {
            cleanupOverview()
        }
    }

    /**
     * Overrides the cleanupOverview method to ensure TextView and line reset.
     */
    override fun cleanupOverview() {
        // The base call hides the list and clears the adapter; the extra views are then hidden
        // too.
        super.cleanupOverview()
        statusTextView.visibility = View.GONE
        overviewLine.visibility = View.GONE
    }

    init {
        // Runs after the property initializers above, so recyclerView is already assigned here.
        adapter = OverviewAdapterImpl(root.context, this)
        recyclerView.setAdapter(adapter)
        // Three columns of menu items per row.
        layoutManager = GridLayoutManager(root.context, 3)
        recyclerView.setLayoutManager(layoutManager)
    }
}
