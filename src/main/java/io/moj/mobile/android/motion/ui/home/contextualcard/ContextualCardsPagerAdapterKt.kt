/*
 * Maps each contextual card subtype to the layout resource used to display it. JvmName fixes the
 * Java class that holds the getter, so Java code calls
 * ContextualCardsPagerAdapterKt.getLayoutRes(card). The when is used as a value and has no else
 * branch, so every new card subtype needs a branch here before the getter compiles. Several
 * unrelated groups share the action layout, while the gas stations card, the first-trip card and
 * the three roadside request states each get their own.
 */
@file:JvmName("ContextualCardsPagerAdapterKt")

package io.moj.mobile.android.motion.ui.home.contextualcard

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AirFilterAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AwaitingFirstTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BatteryAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BusinessTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.CreateGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DeviceOfflineCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DeviceUnpluggedCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteCarProfileCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowBatteryCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.MultipleDtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestBookedCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestSentCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSendCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSetupCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.TirePressureWarningCard

/**
 * Branches are tested in order, so a card that matches more than one is check gets the layout of
 * the first matching branch.
 */
val ContextualCard.layoutRes: Int
    get() =
        when (this) {
            is DtcCard,
            is OilWarningCard,
            is TirePressureWarningCard -> {
                R.layout.view_contextual_card_action
            }
            is DeviceUnpluggedCard,
            is LowBatteryCard,
            is DeviceOfflineCard -> {
                R.layout.view_contextual_card_text
            }
            is IncompleteCarProfileCard,
            is LowFuelCard,
            is MultipleDtcCard -> {
                R.layout.view_contextual_card_action
            }
            is GasStationsLowFuelCard -> {
                // Only the low-fuel card type that carries gas stations gets this dedicated
                // layout; plain LowFuelCard falls into an action group above.
                R.layout.view_contextual_card_gas_stations_low_fuel
            }
            is AwaitingFirstTripCard -> {
                R.layout.view_contextual_card_image
            }
            is CreateGeofenceCard,
            is IncompleteGeofenceCard -> {
                R.layout.view_contextual_card_action
            }
            is RoadsideRequestCard -> {
                // Request, sent and booked are separate subtypes, so each roadside request state
                // selects its own status layout.
                R.layout.view_card_allstate_request_status
            }
            is RoadsideRequestSentCard -> {
                R.layout.view_card_allstate_request_sent_status
            }
            is RoadsideRequestBookedCard -> {
                R.layout.view_card_allstate_request_booked_status
            }
            is SosSetupCard,
            is SosSendCard,
            is AirFilterAlertCard,
            is BatteryAlertCard,
            is BusinessTripCard -> {
                R.layout.view_contextual_card_action
            }
        }
