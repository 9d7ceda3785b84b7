/*
 * Defines a single shared card with LOW severity, a title, a message and a car drawable, but no
 * button action and no vehicle data. Being an object, it is matched by equality in the analytics
 * mapping.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

object AwaitingFirstTripCard : ContextualCard(RiskSeverity.LOW), HasTitleRes, HasStringResContent,
        HasDrawableResContent {
    override val contentRes: Int
        get() = R.string.card_awaiting_first_trip_message

    override val drawableRes: Int
        get() = R.drawable.mk_car_suv_online

    override val titleRes: Int
        get() = R.string.card_awaiting_first_trip_title
}
