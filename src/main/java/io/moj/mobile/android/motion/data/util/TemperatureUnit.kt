package io.moj.mobile.android.motion.data.util

/**
 * Only two constants, so a when over this enum needs no else branch.
 */
enum class TemperatureUnit {
    TEMPERATURE_CELSIUS,
    TEMPERATURE_FAHRENHEIT
}
