package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Geofence

/**
 * Fixed MEDIUM severity; the geofence name is passed as a format argument into the content string.
 */
data class IncompleteGeofenceCard(val geofenceId: String,val geofenceName :String) : ContextualCard(RiskSeverity.MEDIUM),HasTitleRes,HasFormattedStringResContent,HasButtonAction{
    override val titleRes get() = R.string.card_incomplete_geofence_title_vehicle

    override val contentRes get() = R.string.card_incomplete_geofence_message_vehicle

    override val contentResArgs get() = arrayOf<Any>(geofenceName)

    override val actionTitleRes get() = R.string.card_incomplete_action

    companion object {

        /**
         * Throws if the geofence has no id; a null name becomes an empty string in the message.
         */
        fun newInstance(geofence: Geofence): IncompleteGeofenceCard {
            return IncompleteGeofenceCard(
               geofenceId =  geofence.id!!,
               geofenceName = geofence.name ?: ""
            )
        }
    }
}
