/*
 * Drives the summary card in the parking map's bottom sheet. The card's content is handed to a
 * ParkingDetailsSummaryPresenter, and taps on the card are reported to an OnSelectionListener
 * together with the current spot. Click handling starts active and can be turned off or on with
 * setActive.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.map

import android.view.View

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.ui.features.vehicles.parking.shared.ParkingDetailsSummaryPresenter

/**
 * Presenter for the bottom sheet that displays on the parking map screen.
 */
class ParkingMapBottomSheetPresenter(root: View) : View.OnClickListener {

    private val root = root.findViewById<View>(R.id.container_summary)
    /**
     * Inside this initializer, root refers to the constructor parameter, so the summary presenter
     * gets the whole view passed in.
     */
    private val summaryPresenter = ParkingDetailsSummaryPresenter(root)

    private var listener: OnSelectionListener? = null
    private var parkingPop: ParkingPop? = null

    interface OnSelectionListener {
        fun onSummaryBodySelected(parkingPop: ParkingPop)
    }

    init {
        // Taps on the summary container are handled as soon as the presenter is built.
        setActive(true)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.container_summary) {
            if (listener != null) {
                // parkingPop is forced non-null here, so setParkingPop has to run before a tap can
                // reach this point.
                listener!!.onSummaryBodySelected(parkingPop!!)
            }
        }
    }

    fun setParkingPop(spot: ParkingPop) {
        parkingPop = spot
        summaryPresenter.setParkingPop(spot)
    }

    fun setActive(active: Boolean) {
        // Passing null detaches this presenter, so taps on the container are no longer reported.
        root.setOnClickListener(if (active) this else null)
    }

    fun setListener(listener: OnSelectionListener) {
        this.listener = listener
    }
}
