package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * Card with fixed LOW severity that shows string resources only; vehicleId is carried for the
 * action to use.
 */
data class IncompleteCarProfileCard(val vehicleId: String) : ContextualCard(RiskSeverity.LOW),HasTitleRes,HasStringResContent,HasButtonAction{

    override fun getTitleRes() = R.string.card_incomplete_car_profile_title

    override fun getContentRes() = R.string.card_incomplete_car_profile_message

    override fun getActionTitleRes() = R.string.card_incomplete_action
}
