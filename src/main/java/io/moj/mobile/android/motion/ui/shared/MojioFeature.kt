/*
 * Describes one map marker's data and pushes it into an attached Google Maps Marker. Setting
 * selected, even to its current value, calls updateMapMarker, which can also be called directly
 * once googleMapMarker is assigned. Nothing changes until a marker is attached and the image for
 * imageId is present in GoogleMapCache.imageCache.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import io.moj.mobile.android.motion.util.extension.GoogleMapCache
import io.moj.mobile.module.utility.android.image.downScale
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import kotlin.properties.Delegates

@Suppress("MemberVisibilityCanBePrivate")
class MojioFeature(
        val assetId: String,
        val latLng: LatLng,
        val imageId: String,
        val anchorPos: AnchorPos = AnchorPos.BOTTOM,
        private val selectedImageId: String = imageId,
        val selectedImageAnchorPos: AnchorPos = anchorPos,
        val featureSpecificSelectedImage: Bitmap? = null,
        val rotation: Float = 0f,
        private val zPosition: ZPosition = ZPosition.BACKGROUND,
        currentSelected: Boolean = false,
        val infoText: String? = null,
        private val enlargeWhenSelected: Boolean = true,
        private val addressNameTag: AddressNameTag? = null,
        private val infractionTag: InfractionTag? = null,
        val isVisible: Boolean = true
) {

    var googleMapMarker: Marker? = null

    /**
     * The observer ignores the old and new values, so every assignment refreshes the marker.
     */
    var selected: Boolean by Delegates.observable(currentSelected) { _, _, _ ->
        updateMapMarker()
    }

    @Suppress("SENSELESS_COMPARISON")
    fun updateMapMarker() {
        googleMapMarker?.apply {
            // The cache check uses imageId for both branches, so a cached selected image alone
            // does not enable an update.
            val previousBitmap = GoogleMapCache.imageCache.get(imageId)
            if (previousBitmap != null) {
                position = latLng
                isVisible = this@MojioFeature.isVisible
                this.rotation = this@MojioFeature.rotation
                title = infoText
                // addressNameTag wins when both tags are set.
                tag = addressNameTag ?: infractionTag
                if (selected && enlargeWhenSelected) {
                    setAnchor(selectedImageAnchorPos.x, selectedImageAnchorPos.y)
                    // A per-feature selected bitmap takes precedence over the cached
                    // selectedImageId image. The icon is used at full size and raised to the
                    // ACTIVE z index.
                    icon = (featureSpecificSelectedImage ?: GoogleMapCache.imageCache.get(selectedImageId))?.toBitmapDescriptor()
                    zIndex = ZPosition.ACTIVE.z
                } else {
                    // An unselected feature, or a selected one with enlargeWhenSelected false,
                    // uses the base anchor, the imageId image passed through downScale with 0.75,
                    // and the feature's own z position.
                    setAnchor(anchorPos.x, anchorPos.y)
                    icon = GoogleMapCache.imageCache.get(imageId)?.downScale(DESELECTED_MARKER_SIZE_PERCENTAGE)?.toBitmapDescriptor()
                    zIndex = zPosition.z
                }
            }
        }
    }

    companion object {
        private const val DESELECTED_MARKER_SIZE_PERCENTAGE = 0.75f
    }
}
