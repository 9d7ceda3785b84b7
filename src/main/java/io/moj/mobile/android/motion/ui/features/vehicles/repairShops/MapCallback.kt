/*
 * Declares the hooks a map uses to ask for shop data around a search center, radius and user
 * location, and to report marker selection or its clearing.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop

interface MapCallback {
    fun onRetrieveData(searchCenter: LatLng, radius: Int, userLocation: LatLng)
    fun onMarkerSelected(shop: RepairShop)
    fun onMarkerSelectionCleared()
}
