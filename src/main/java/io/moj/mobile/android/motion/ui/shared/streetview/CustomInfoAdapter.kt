/*
 * Builds custom info windows for map markers by checking each marker's tag: an address tag gets an
 * inflated street-view layout showing the address, an infraction tag gets a colored text bubble
 * with the marker title, and any other marker gets the map's default window.
 */
package io.moj.mobile.android.motion.ui.shared.streetview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AddressNameTag
import io.moj.mobile.android.motion.ui.shared.InfractionTag

class CustomInfoAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {
    /**
     * Returning null here and null from getInfoWindow lets the map draw its standard info window.
     */
    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker): View? {
        return when {
            marker.tag != null && marker.tag is AddressNameTag -> {
                val tag = marker.tag as AddressNameTag
                LayoutInflater.from(context).inflate(R.layout.marker_street_view_info_window, null).also {
                    // A null address is shown as empty text.
                    it.findViewById<TextView?>(R.id.street_view_address)?.text = tag.address ?: ""
                }
            }
            marker.tag != null && marker.tag is InfractionTag -> {
                val infractionTag = (marker.tag as InfractionTag)
                (LayoutInflater.from(context).inflate(R.layout.view_infraction_info_window, null) as TextView).apply {
                    setBackgroundColor(ContextCompat.getColor(context, infractionTag.color))
                    text = marker.title
                }
            }
            else -> null
        }
    }
}
