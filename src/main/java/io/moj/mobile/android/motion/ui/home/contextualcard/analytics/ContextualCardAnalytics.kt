/*
 * Maps each contextual card to the analytics events logged when it is tapped. tappedEvent gives
 * the event for a tap on the card itself, and detailedTappedEvent gives the event for its
 * secondary action or null. Both are when expressions over the sealed ContextualCard with no else
 * branch, so the compiler requires every subclass to be listed, and a new card type will not build
 * until it is added to both. Several card types share an event, so the logged value alone does not
 * always tell which card was tapped. Each getter reads only the receiver's runtime type and holds
 * no state.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.analytics

import io.moj.mobile.android.motion.analytics.Event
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
 * Two pairs of cards each log one shared event: LowFuelCard with GasStationsLowFuelCard, and
 * RoadsideRequestCard with RoadsideRequestSentCard. A tap on either card of a pair records the
 * same value.
 */
val ContextualCard.tappedEvent: Event
    get() = when (this) {
        is DtcCard -> Event.CONTEXT_CARD_DTC_TAPPED
        is OilWarningCard -> Event.CONTEXT_CARD_OIL_WARNING_TAPPED
        is TirePressureWarningCard -> Event.CONTEXT_CARD_TIRE_PRESSURE_WARNING_TAPPED
        // DeviceUnpluggedCard, DeviceOfflineCard and AwaitingFirstTripCard are matched by equality
        // against a single value instead of by a type check with is.
        DeviceUnpluggedCard -> Event.CONTEXT_CARD_DEVICE_UNPLUGGED_TAPPED
        is LowBatteryCard -> Event.CONTEXT_CARD_LOW_BATTERY_SUDDEN_TAPPED
        DeviceOfflineCard -> Event.CONTEXT_CARD_DEVICE_OFFLINE_TAPPED
        is IncompleteCarProfileCard -> Event.CONTEXT_CARD_COMPLETE_CAR_PROFILE_TAPPED
        AwaitingFirstTripCard -> Event.CONTEXT_CARD_AWAITING_FIRST_TRIP_TAPPED
        is MultipleDtcCard -> Event.CONTEXT_CARD_MULTIPLE_DTC_TAPPED
        is LowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_TAPPED
        is GasStationsLowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_TAPPED
        is CreateGeofenceCard -> Event.CONTEXT_CARD_CREATE_FIRST_GEOFENCE_TAPPED
        is RoadsideRequestCard -> Event.CONTEXT_CARD_ROADSIDE_REQUEST_FINDING_PROVIDER_TAPPED
        is RoadsideRequestSentCard -> Event.CONTEXT_CARD_ROADSIDE_REQUEST_FINDING_PROVIDER_TAPPED
        is RoadsideRequestBookedCard -> Event.CONTEXT_CARD_ROADSIDE_REQUEST_BOOKED_PROVIDER_TAPPED
        is IncompleteGeofenceCard -> Event.CONTEXT_CARD_INCOMPLETE_GEOFENCE_TAPPED
        is SosSetupCard -> Event.CONTEXT_CARD_SETUP_SOS_TAPPED
        is SosSendCard -> Event.CONTEXT_CARD_SEND_SOS_TAPPED
        is AirFilterAlertCard -> Event.CONTEXT_CARD_AIR_FILTER_TAPPED
        is BatteryAlertCard -> Event.CONTEXT_CARD_BATTERY_FAIL_TAPPED
        is BusinessTripCard -> Event.CONTEXT_CARD_BUSINESS_TRIP_TAPPED
    }

// Event for the card's secondary action, or null when no such event is tracked.
val ContextualCard.detailedTappedEvent: Event?
    get() = when (this) {
        is DtcCard -> null
        is OilWarningCard -> null
        is TirePressureWarningCard -> null
        // Thirteen of the 21 card types map to null here, including every type matched by
        // equality, and the other eight return an event.
        DeviceUnpluggedCard -> null
        is LowBatteryCard -> null
        DeviceOfflineCard -> null
        is IncompleteCarProfileCard -> null
        // For IncompleteGeofenceCard and BusinessTripCard this value equals their tappedEvent, so
        // the primary and secondary taps on those cards log the same event.
        // RoadsideRequestSentCard shares the finding-provider call event with RoadsideRequestCard.
        AwaitingFirstTripCard -> null
        is MultipleDtcCard -> Event.CONTEXT_CARD_MULTIPLE_DTC_MORE_TAPPED
        is LowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_NAVIGATE_TAPPED
        is GasStationsLowFuelCard -> Event.CONTEXT_CARD_LOW_FUEL_NAVIGATE_TAPPED
        is CreateGeofenceCard -> Event.CONTEXT_CARD_CREATE_FIRST_GEOFENCE_CREATE_TAPPED
        is RoadsideRequestCard -> Event.CONTEXT_CARD_ROADSIDE_REQUEST_FINDING_PROVIDER_CALL_TAPPED
        is RoadsideRequestSentCard -> Event.CONTEXT_CARD_ROADSIDE_REQUEST_FINDING_PROVIDER_CALL_TAPPED
        is RoadsideRequestBookedCard -> null
        is IncompleteGeofenceCard -> Event.CONTEXT_CARD_INCOMPLETE_GEOFENCE_TAPPED
        is SosSetupCard -> null
        is SosSendCard -> null
        is AirFilterAlertCard -> null
        is BatteryAlertCard -> null
        is BusinessTripCard -> Event.CONTEXT_CARD_BUSINESS_TRIP_TAPPED
    }
