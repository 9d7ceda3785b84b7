/*
 * Pairs each gas type with the string the server uses for it.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

enum class AllstateGasType(val serverString: String) {
    UNKNOWN("Unknown"),
    UNLEADED("Unleaded"),
    DIESEL("Diesel")
}
