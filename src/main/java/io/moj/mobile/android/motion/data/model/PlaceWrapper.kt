/*
 * Wraps a Places API Place as a search-history entry, copying its name, address, id and
 * coordinates once at construction. It also derives the part of the address after the first comma.
 * Equality and hashing depend only on the place id.
 */
package io.moj.mobile.android.motion.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistorySearchable

class PlaceWrapper(place: Place): HistorySearchable {
    /**
     * String templates turn a null name or address into the text "null" rather than failing.
     */
    var streetAddress: String = "${place.name}"
    var fullAddress: String = "${place.address}"
    var placeId: String? = place.id
    var location: LatLng? = place.latLng
    var stateAddress: String = ""

    init {
        // Everything after the first comma of the full address
        val split = Regex(",").split(fullAddress, 2)
        // A limit of 2 keeps later commas, so "1 Main St, Springfield, IL" gives "Springfield,
        // IL"; with no comma, stateAddress stays empty.
        if(split.size == 2) {
            stateAddress = split[1].trim()
        }
    }

    override fun getType(): HistorySearchable.SearchHistoryType {
        return HistorySearchable.SearchHistoryType.Place
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlaceWrapper

        if (placeId != other.placeId) return false

        return true
    }

    /**
     * Matches equals: wrappers with a null id all hash to 0 and compare equal to each other.
     */
    override fun hashCode(): Int {
        return placeId?.hashCode() ?: 0
    }
}
