/*
 * Describes a low-severity home card for an incomplete car profile, whose title, message and
 * action label are fixed string resources.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * Only the vehicle id varies, so two cards are equal exactly when their ids match.
 */
data class IncompleteCarProfileCard(val vehicleId: String) : ContextualCard(RiskSeverity.LOW),HasTitleRes,HasStringResContent,HasButtonAction{

    override val titleRes get() = R.string.card_incomplete_car_profile_title

    override val contentRes get() = R.string.card_incomplete_car_profile_message

    override val actionTitleRes get() = R.string.card_incomplete_action
}
