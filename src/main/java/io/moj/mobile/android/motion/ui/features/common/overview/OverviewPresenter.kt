package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

/**
 * The overview presenter shows menu items in a RecyclerView.
 */
abstract class OverviewPresenter(root: View, private val overviewMenuListener: OnOverviewMenuListener) : AdapterView.OnItemClickListener {
    /**
     * Nullable so a subclass can leave it unset; every call through it is skipped while it is
     * null.
     */
    abstract val adapter: OverviewAdapter?
    abstract val layoutManager: RecyclerView.LayoutManager
    /**
     * Looked up in the constructor, so the root layout must contain car_overview_menu when a
     * subclass is built.
     */
    protected val recyclerView: RecyclerView = root.findViewById(R.id.car_overview_menu)

    interface OnOverviewMenuListener {
        // The intent is null when there is no adapter or no item at the position; the listener
        // must accept that.
        fun onCarOverviewClicked(intent: Intent?)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = adapter?.getItemByPosition(position)?.intent
        overviewMenuListener.onCarOverviewClicked(intent)
    }

    /**
     * Initializes the overview class with the supplied VinRecord.
     *
     */
    fun setVinRecord(vinData: VinRecord?) {
        adapter?.setVinRecord(vinData)
    }

    /**
     * Initializes the overview class with the supplied asset and device.
     *
     * @param asset     Asset that is currently selected in the parent panel
     * @param device    Device whose mojio is currently associated with asset.
     */
    open fun setData(asset: Asset?, device: Device?, serviceSchedule: ServiceSchedule?) {
        recyclerView.visibility = View.VISIBLE
        // Only the mojio of the device reaches the adapter; a null device passes a null mojio.
        adapter?.setData(asset, if (device == null) null else device.mojio, serviceSchedule)
    }

    /**
     * Notifies the overview class that is has been expanded by the user.
     */
    open fun onOverviewExpanded() {
        // Once measured, move focus and accessibility focus to the first item.
        val measuredView: View = recyclerView
        // Until layout has measured the list it has no children to focus, so the work waits for a
        // global layout pass.
        measuredView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Passes that leave the list at zero size are ignored and the listener stays
                // registered for the next pass.
                if (measuredView.measuredWidth > 0 &&
                        measuredView.measuredHeight > 0) {
                    // Removed before focusing so one expansion moves focus only once, even though
                    // later layouts keep firing.
                    measuredView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    if (recyclerView.childCount > 0 &&
                            !recyclerView.getChildAt(0).hasFocus()) {
                        recyclerView.getChildAt(0).requestFocus()
                        // requestFocus alone does not move accessibility focus, so the focused
                        // event is sent as well.
                        recyclerView.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                }
            }
        })
    }

    /**
     * Hides the overview and clears its items.
     */
    open fun cleanupOverview() {
        // Hidden before clearing so the emptied list is not shown in between.
        recyclerView.visibility = View.GONE
        adapter?.clear()
    }
}
