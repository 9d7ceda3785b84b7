/*
 * Describes a low-severity card that prompts the user to create a geofence, with fixed title,
 * message and action-button string resources.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * Because this is a data class, cards with different hasGeofence values compare unequal even
 * though their resources match.
 */
internal data class CreateGeofenceCard(
    val hasGeofence: Boolean,
) : ContextualCard(RiskSeverity.LOW),
    HasTitleRes,
    HasStringResContent,
    HasButtonAction {
    @StringRes
    override val titleRes: Int = R.string.card_create_geofence_title

    @StringRes
    override val contentRes: Int = R.string.card_create_geofence_message

    @StringRes
    override val actionTitleRes = R.string.card_create_geofence_action
}
