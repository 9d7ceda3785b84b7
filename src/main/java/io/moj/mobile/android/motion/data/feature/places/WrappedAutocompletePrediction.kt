/*
 * Wraps a Places autocomplete prediction and adds mutable location and distance fields that start
 * null; the full text and place ID are read from the wrapped prediction.
 */
package io.moj.mobile.android.motion.data.feature.places

import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction

class WrappedAutocompletePrediction(var ap: AutocompletePrediction) {

    var latLng: LatLng? = null
    var distance: Double? = null

    fun getFullText(style: CharacterStyle?): CharSequence = ap.getFullText(style)

    val placeId: String?
        get() = ap.placeId

}
