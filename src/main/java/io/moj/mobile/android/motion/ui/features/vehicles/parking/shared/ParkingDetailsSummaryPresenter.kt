/*
 * Shows a one-line summary of a single ParkingPop. The price is always set, while the distance,
 * address and map details each appear only when a value exists and are hidden otherwise. The
 * distance needs the last known user location from a GoogleApiClientHelper taken from the app's
 * Koin container.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.shared

import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.util.ParkingUtils
import io.moj.mobile.android.motion.util.extension.getApp

import org.koin.android.ext.android.getKoin

class ParkingDetailsSummaryPresenter(private val root: View) {
    private val priceTextView: TextView
    private val distanceTextView: TextView
    private val addressTextView: TextView
    private val detailsTextView: TextView

    init {
        priceTextView = root.findViewById(R.id.txt_price)
        distanceTextView = root.findViewById(R.id.txt_distance)
        addressTextView = root.findViewById(R.id.txt_address)
        detailsTextView = root.findViewById(R.id.txt_details)
    }

    fun setParkingPop(spot: ParkingPop) {
        val context = root.context
        priceTextView.text = ParkingUtils.getFullParkingPriceString(context, spot)
        // The helper is fetched on every call, so the distance reflects the location known at bind
        // time. If there is no location yet, the distance is hidden.
        val googleApiClientHelper: GoogleApiClientHelper = context.getApp().getKoin().get()

        googleApiClientHelper.lastUserLocation?.let {
            distanceTextView.text = ParkingUtils.getParkingDistanceString(context, spot, it)
            distanceTextView.visibility = View.VISIBLE
        } ?: run { distanceTextView.visibility = View.GONE }

        if (spot.address != null) {
            addressTextView.text = spot.address
            addressTextView.visibility = View.VISIBLE
        } else {
            addressTextView.visibility = View.GONE
        }

        // A null result from getMapDetailString hides the details label instead of leaving stale
        // text.
        ParkingUtils.getMapDetailString(context, spot)?.let {
            detailsTextView.text = it
            detailsTextView.visibility = View.VISIBLE
        } ?: run { detailsTextView.visibility = View.GONE }
    }
}
