/*
 * Parcelable holder for the camera position the geofence map starts at. edit() copies the position
 * into a Builder, which can change it and build a new instance.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize

@Parcelize
class GeofenceEditMapConfiguration(
  var initialCamera: LatLng?
) : Parcelable {

  fun edit() = Builder().initialCamera(initialCamera)

  @Suppress("unused")
  class Builder {

    private var initialCamera: LatLng? = null

    fun initialCamera(initialCamera: LatLng?) = apply { this.initialCamera = initialCamera }

    fun build() = GeofenceEditMapConfiguration(initialCamera)
  }
}
