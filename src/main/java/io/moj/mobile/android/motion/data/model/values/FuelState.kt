/*
 * Turns a fuel level reading into one of ten display states, each bundling a theme color
 * attribute, a tank drawable and an accessibility string. stateForLevel reads the number through
 * SanityUtils, then checks fixed bands from lowest to highest, and the first band that contains
 * the level decides the state. The two lowest bands are 6.25 wide and the rest 12.5, with the top
 * band open up to Double.MAX_VALUE. Readings that yield no value, or that fit no band, map to
 * Offline.
 */
package io.moj.mobile.android.motion.data.model.values

import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.math.exclusiveTo
import io.moj.mobile.module.utility.android.validation.SanityUtils

/**
 * imageFillColorId is a theme attribute (R.attr) that has to be resolved against the current theme
 * to get a color, while alternativeImageResId is a drawable and statusNameForAccessibility a
 * string resource.
 */
enum class FuelState(
    val imageFillColorId: Int,
    val alternativeImageResId: Int,
    val statusNameForAccessibility: Int
) {
    /**
     * Serves both when no level is available and as the fallback for levels that match no band,
     * such as negative numbers.
     */
    Offline(
        imageFillColorId = R.attr.fuelStatusOneColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_offline,
        statusNameForAccessibility = R.string.vehicle_state_offline
    ),
    FULL(
        imageFillColorId = R.attr.fuelStatusTwoColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_4_bar,
        statusNameForAccessibility = R.string.accessibility_full
    ),
    VERY_HIGH(
        imageFillColorId = R.attr.fuelStatusThreeColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_3_bar_and_half,
        statusNameForAccessibility = R.string.accessibility_very_high
    ),
    HIGH(
        imageFillColorId = R.attr.fuelStatusFourColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_3_bar,
        statusNameForAccessibility = R.string.accessibility_high
    ),
    MEDIUM_HIGHER(
        imageFillColorId = R.attr.fuelStatusFiveColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_2_bar_and_half,
        statusNameForAccessibility = R.string.accessibility_medium_higher
    ),
    MEDIUM(
        imageFillColorId = R.attr.fuelStatusSixColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_2_bar,
        statusNameForAccessibility = R.string.accessibility_medium
    ),
    MEDIUM_LOWER(
        imageFillColorId = R.attr.fuelStatusSevenColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_1_bar_and_half,
        statusNameForAccessibility = R.string.accessibility_medium_lower
    ),
    LOW(
        imageFillColorId = R.attr.fuelStatusEightColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_1_bar,
        statusNameForAccessibility = R.string.accessibility_low
    ),
    VERY_LOW(
        imageFillColorId = R.attr.fuelStatusNineColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_half_bar,
        statusNameForAccessibility = R.string.accessibility_very_low
    ),
    EMPTY(
        imageFillColorId = R.attr.fuelStatusTenColor,
        alternativeImageResId = R.drawable.ic_fuel_tank_0_bar,
        statusNameForAccessibility = R.string.accessibility_empty
    );

    companion object {
        /**
         * Bands are tested top to bottom, so where two neighbouring bands could both hold a
         * boundary value such as 6.25, the lower state wins; for example, level 30.0 misses the
         * first three bands and lands in 25.0 to 37.5, giving MEDIUM_LOWER.
         */
        fun stateForLevel(fuelLevel: FuelLevel?): FuelState {
            // A null from SanityUtils.getValue returns Offline at once, before any band is
            // checked.
            val level = SanityUtils.getValue(fuelLevel) ?: return Offline
            // Because the top band reaches Double.MAX_VALUE, any large reading counts as FULL, and
            // only values outside every band reach the else branch.
            return when {
                (0.0 exclusiveTo 6.25).contains(level) -> EMPTY
                (6.25 exclusiveTo 12.5).contains(level) -> VERY_LOW
                (12.5 exclusiveTo 25.0).contains(level) -> LOW
                (25.0 exclusiveTo 37.5).contains(level) -> MEDIUM_LOWER
                (37.5 exclusiveTo 50.0).contains(level) -> MEDIUM
                (50.0 exclusiveTo 62.5).contains(level) -> MEDIUM_HIGHER
                (62.5 exclusiveTo 75.0).contains(level) -> HIGH
                (75.0 exclusiveTo 87.5).contains(level) -> VERY_HIGH
                (87.5 exclusiveTo Double.MAX_VALUE).contains(level) -> FULL
                else -> Offline
            }
        }
    }
}
