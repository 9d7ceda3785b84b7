/*
 * Defines the business trip card, a LOW-severity card with a title, body text and an action button
 * whose label reuses card_low_fuel_action. As a plain class, two separate instances compare
 * unequal.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

class BusinessTripCard : ContextualCard(RiskSeverity.LOW), HasTitleRes, HasStringResContent, HasButtonAction {
    override val actionTitleRes: Int
        get() = R.string.card_low_fuel_action

    override val contentRes: Int
        get() = R.string.card_businness_trip_details

    override val titleRes: Int
        get() = R.string.card_businness_trip_title
}
