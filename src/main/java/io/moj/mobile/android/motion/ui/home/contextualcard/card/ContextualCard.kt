/*
 * Declares the sealed, Serializable base of all contextual cards, each carrying a RiskSeverity. It
 * derives each card's priority number from its class's position in a fixed list, multiplied by
 * PRIORITY_STEP.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity

import java.io.Serializable

sealed class ContextualCard(
        open val riskSeverity: RiskSeverity
): Serializable {
    companion object
}

private const val PRIORITY_STEP = 10

/**
 * The list is built on first use. A class absent from it, such as the three roadside request
 * cards, gets indexOf -1 and so priority -10.
 */
private val VEHICLE_CARDS_ORDER: Array<Class<out ContextualCard>> by lazy {
    arrayOf(
        DeviceOfflineCard::class.java,
        DeviceUnpluggedCard::class.java,
        AwaitingFirstTripCard::class.java,
        MultipleDtcCard::class.java,
        DtcCard::class.java,
        OilWarningCard::class.java,
        TirePressureWarningCard::class.java,
        SosSetupCard::class.java,
        SosSendCard::class.java,
        AirFilterAlertCard::class.java,
        GasStationsLowFuelCard::class.java,
        LowFuelCard::class.java,
        LowBatteryCard::class.java,
        BatteryAlertCard::class.java,
        BusinessTripCard::class.java,
        IncompleteCarProfileCard::class.java,
        CreateGeofenceCard::class.java,
        IncompleteGeofenceCard::class.java,
    )
}

internal val ContextualCard.priority: Int
    get() {
        var result = VEHICLE_CARDS_ORDER.indexOf(this::class.java) * PRIORITY_STEP
        // DTC cards are offset within their slot by severity
        if (this is DtcCard) {
            // DtcCard sits at index 4, so its base of 40 becomes 41 for HIGH or CRITICAL, 42 for
            // MEDIUM and 43 for LOW. It stays at 40 for any other severity, such as UNKNOWN.
            when (riskSeverity) {
                RiskSeverity.HIGH, RiskSeverity.CRITICAL -> result++
                RiskSeverity.MEDIUM -> result += 2
                RiskSeverity.LOW -> result += 3
                else -> Unit
            }
        }
        return result
    }
