/*
 * Renders one PhotoMapCard into an inflated card view. A Base64 photo is decoded straight into the
 * image view, and a photo URL is loaded through Picasso with a rounded-corner transformation. A
 * map location sets up an embedded Google map with gestures off, centred on the card's coordinates
 * and with an optional marker. The card passed to displayCard is stored, and for map cards a tap
 * on the map can hand the card's address to an external map app through a geo intent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.PicassoRoundedTransformation
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.android.motion.ui.widget.MapViewRoundedCorners
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.image.decodeBase64Image
import org.koin.android.ext.android.get

class RepairpalCardPresenter(private val root: View) {
    companion object {
        private val TAG = RepairpalCardPresenter::class.java.simpleName

        /**
         * Zoom level passed with the card's location to newLatLngZoom, so every map card opens at
         * the same fixed zoom.
         */
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12.0F
    }

    private val context = root.context
    /**
     * Resolved from the app's Koin container only on first use, so cards that never load a URL
     * never touch Picasso; indicators are turned off on the instance it returns.
     */
    private val picasso by lazy { context.getApp().get<Picasso>().apply { setIndicatorsEnabled(false) } }
    private val mapView = root.findViewById<MapViewRoundedCorners>(R.id.map_container_repairpal_location)
    private val pagerImage: ImageView = root.findViewById(R.id.garage_image_view)

    private var card: PhotoMapCard? = null

    fun displayCard(card: PhotoMapCard) {
        this.card = card

        when (card) {
            is Photo -> pagerImage.setImageBitmap(decodeBase64Image(card.base64Image))

            is PhotoURL -> picasso.load(card.url)
                    .transform(PicassoRoundedTransformation(card.radius, card.marginLeft, card.marginRight))
                    .into(pagerImage)

            is MapLocation -> mapView.apply {
                // The MapView must receive onCreate before getMapAsync can deliver a map; null is
                // passed because the presenter keeps no saved map state.
                onCreate(null)
                getMapAsync { googleMap ->
                    MapsInitializer.initialize(root.context.applicationContext)
                    mapView.isClickable = card.openNavigationApp

                    googleMap?.run {
                        mapView.isVisible = true
                        mapView.isClickable = card.openNavigationApp

                        if (!card.isMapViewRounded) {
                            mapView.cornerRadius = 0f
                        }
                        // Removes markers and other overlays left from an earlier display on this
                        // map before the new marker and camera are applied.
                        googleMap.clear()

                        if (card.openNavigationApp) {
                            googleMap.setOnMapClickListener {
                                openNavigationApp(card.address)
                            }
                        }

                        mapType = GoogleMap.MAP_TYPE_NORMAL

                        // Gestures, zoom buttons and the map toolbar are all switched off, so the
                        // user cannot pan or zoom away from the card's location.
                        uiSettings?.apply {
                            isAllGesturesEnabled = false
                            isZoomControlsEnabled = false
                            isMapToolbarEnabled = false
                        }

                        val location = card.location
                        // A marker is drawn only when the card supplies a bitmap, placed at the
                        // card's location with the AnchorPos.BOTTOM anchor.
                        card.markerBitmap?.let { setFeature(location.toMojioFeature(AnchorPos.BOTTOM), it) }

                        moveCamera(
                                CameraUpdateFactory.newLatLngZoom(location, MAP_CAMERA_ZOOM_DEFAULT)
                        )
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null address. Otherwise the address is URL-encoded into a geo query, so
     * "1 Main St" becomes geo:0,0?q=1%20Main%20St and the map app searches by that text rather
     * than by the 0,0 coordinates.
     */
    private fun openNavigationApp(address: String?) {
        if (address != null) {
            val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=${Uri.encode(address)}")
            )

            context.startIntentForMapActivity(intent, TAG)
        }
    }
}
