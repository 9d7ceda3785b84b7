/*
 * Fills the optional photo, amenities and about sections of the parking detail layout from a
 * ParkingPop. Each section is only made visible when its data is non-null and non-empty. The code
 * never hides a section, so otherwise the visibility set in the layout stays in place.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.overview

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.AmenitiesAdapter

class ParkingOverviewFragmentPresenter(val root: View) {

    /**
     * Looked up once when the presenter is built, so root must already hold the inflated layout.
     */
    private val parkingPhoto: ImageView = root.findViewById(R.id.img_parking_image)

    fun initView(parkingPop: ParkingPop) {
        if (!parkingPop.facilityPhoto.isNullOrEmpty()) {
            parkingPhoto.visibility = View.VISIBLE
            // Picasso loads the image asynchronously into the view that was just made visible.
            Picasso.get().load(parkingPop.facilityPhoto).into(parkingPhoto)
        }

        parkingPop.amenities?.let {
            if (it.isNotEmpty()) {
                root.findViewById<View>(R.id.container_amenities).visibility = View.VISIBLE
                root.findViewById<RecyclerView>(R.id.amentites_recycler).apply {
                    // Amenities are shown in a two-column grid, and the adapter receives them as a
                    // list.
                    layoutManager = GridLayoutManager(root.context, 2)
                    adapter = AmenitiesAdapter(it.toList())
                }
            }
        }

        parkingPop.details?.let {
            if (it.isNotEmpty()) {
                root.findViewById<View>(R.id.container_about).visibility = View.VISIBLE
                // Shows the details string unchanged as the about text.
                root.findViewById<TextView>(R.id.txt_about_parking).text = parkingPop.details
            }
        }
    }
}
